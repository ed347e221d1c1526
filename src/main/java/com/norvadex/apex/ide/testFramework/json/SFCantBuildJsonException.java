/*
 * Narrows SFException with a message-only constructor and one that pairs a default message with a
 * cause; the builder below uses the message form when a class has no ID.
 */
package com.norvadex.apex.ide.testFramework.json;

import com.norvadex.salesforce.util.SFException;

public class SFCantBuildJsonException extends SFException {
    public SFCantBuildJsonException(String message) {
        super(message);
    }

    public SFCantBuildJsonException(String defaultMessage, Throwable cause) {
        super(defaultMessage, cause);
    }
}
