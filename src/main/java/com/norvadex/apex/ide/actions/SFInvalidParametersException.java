/*
 * Signals that entity-creation parameters are invalid, carrying either a message or a wrapped
 * cause.
 */
package com.norvadex.apex.ide.actions;

import com.norvadex.salesforce.util.SFException;

public class SFInvalidParametersException extends SFException {
    public SFInvalidParametersException(String message) {
        super(message);
    }

    public SFInvalidParametersException(Throwable cause) {
        super(cause);
    }
}
