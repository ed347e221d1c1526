package com.norvadex.apex.ide.refactoring;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when an element a refactoring inserts cannot be built from its text.
 */
public class FailedInsertException extends Exception {
    /**
     * The message becomes the exception's detail message unchanged.
     */
    public FailedInsertException(@NotNull String message) {
        super(message);
    }
}
