/*
 * Exception declared by the tooling update and create calls, holding only a message text.
 */
package com.norvadex.salesforce.client;

import com.norvadex.salesforce.util.SFException;

public class SFToolingOperationException extends SFException {
    public SFToolingOperationException(String text) {
        super(text);
    }
}
