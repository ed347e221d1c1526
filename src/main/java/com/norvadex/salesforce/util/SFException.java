/*
 * A checked exception whose getMessage prefers the cause's own message when there is one.
 */
package com.norvadex.salesforce.util;

public class SFException extends Exception {
    public SFException(String message) {
        super(message);
    }

    public SFException(String defaultMessage, Throwable cause) {
        super(defaultMessage, cause);
    }

    public SFException(Throwable cause) {
        this(cause.getClass().getName(), cause);
    }

    @Override
    public String getMessage() {
        // Falls back to the stored message, which for the cause-only constructor is the cause's
        // class name.
        return getCause() != null && getCause().getMessage() != null ? getCause().getMessage() : super.getMessage();
    }
}
