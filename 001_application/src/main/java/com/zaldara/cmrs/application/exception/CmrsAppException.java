/*
 * Unchecked application exception carrying an optional message or cause, so callers need not
 * declare it.
 */
package com.zaldara.cmrs.application.exception;

public class CmrsAppException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public CmrsAppException() {
    }

    public CmrsAppException(Throwable cause) {
        super(cause);
    }

    public CmrsAppException(String message) {
        super(message);
    }
}
