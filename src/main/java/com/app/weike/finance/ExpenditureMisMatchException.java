/*
 * Unchecked exception with an optional message and cause; each constructor passes them straight to
 * RuntimeException.
 */
package com.app.weike.finance;

public class ExpenditureMisMatchException extends RuntimeException {
    public ExpenditureMisMatchException() {
        super();
    }

    public ExpenditureMisMatchException(String detailMessage) {
        super(detailMessage);
    }

    public ExpenditureMisMatchException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
