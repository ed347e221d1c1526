/*
 * Signals a failed retrieve, prefixing the message with "Retrieve error: " and using "<unknown>"
 * when the message is null.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.util.SFException;

public class SFRetrieveException extends SFException {
    public SFRetrieveException(String message) {
        super("Retrieve error: " + StringUtil.notNullize(message, "<unknown>"));
    }
}
