package com.app.weike.finance;

public class ExpenditureOnDrawingException extends Exception {
    private final static String errorMsg = "正在绘制";

    public ExpenditureOnDrawingException() {
        this(errorMsg);
    }

    public ExpenditureOnDrawingException(String detailMessage) {
        this(detailMessage, null);
    }

    public ExpenditureOnDrawingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
