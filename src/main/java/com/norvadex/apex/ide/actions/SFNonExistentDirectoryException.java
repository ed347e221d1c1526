package com.norvadex.apex.ide.actions;

import com.norvadex.salesforce.util.SFException;

/**
 * Thrown when a directory that is expected to exist cannot be found
 */
public class SFNonExistentDirectoryException extends SFException {
    public SFNonExistentDirectoryException(String message) {
        super(message);
    }
}
