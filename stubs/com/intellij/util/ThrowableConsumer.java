// Stand-in for IntelliJ Platform's ThrowableConsumer (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

public interface ThrowableConsumer<S, T extends Throwable> {
    void consume(S s) throws T;
}
