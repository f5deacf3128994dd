/*
 * Checked exception that RingView.startDraw throws when an earlier ring animation is still
 * running; the no-argument form carries the fixed message 正在绘制.
 */
package com.app.weike.finance;

public class OnDrawingException extends Exception {
    private final static String errorMsg = "正在绘制";

    public OnDrawingException() {
        this(errorMsg);
    }

    public OnDrawingException(String detailMessage) {
        this(detailMessage, null);
    }

    public OnDrawingException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
