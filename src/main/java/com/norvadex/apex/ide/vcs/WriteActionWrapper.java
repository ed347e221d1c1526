/*
 * Runs a subclass's body inside a platform write action and returns its result. Any IOException is
 * captured inside the lambda, which cannot throw it, and rethrown to the caller afterwards.
 * Subclasses override runWithResult to return a value, or run for a body with no result.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.util.Ref;

import java.io.IOException;

public abstract class WriteActionWrapper<T> {

    public T execute() throws IOException {
        final Ref<IOException> exceptionRef = new Ref<>();
        final Ref<T> resultRef = new Ref<>();
        WriteAction.run(() -> {
                try {
                    // When the body throws, resultRef is never set, so result is null before the
                    // rethrow.
                    resultRef.set(WriteActionWrapper.this.runWithResult());
                }
                catch (IOException ex) {
                    exceptionRef.set(ex);
                }
        });
        T result = resultRef.get();
        // Rethrow an IOException caught inside the write action
        if (exceptionRef.get() != null) {
            throw exceptionRef.get();
        }
        return result;
    }

    protected T runWithResult() throws IOException {
        run();
        return null;
    }

    /**
     * Subclasses must override this or runWithResult; otherwise execute ends with an unchecked
     * UnsupportedOperationException.
     */
    protected void run() throws IOException {
        throw new UnsupportedOperationException();
    }
}
