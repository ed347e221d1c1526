/*
 * Narrows SFException with two constructors: one takes a message, the other wraps a cause.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.norvadex.salesforce.util.SFException;

public class SFInvalidCoverageException extends SFException {

    public SFInvalidCoverageException(String message) {
        super(message);
    }

    public SFInvalidCoverageException(Throwable cause) {
        super(cause);
    }
}
