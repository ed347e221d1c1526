package com.norvadex.apex.ide.refactoring;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when nothing at the caret or in the selection can be introduced; the message tells the
 * user why.
 */
public class InvalidCandidatesException extends Exception {
    public InvalidCandidatesException(@NotNull String message) {
        super(message);
    }
}
