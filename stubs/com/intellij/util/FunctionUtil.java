// Stand-in for IntelliJ Platform's FunctionUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public class FunctionUtil {
    @NotNull
    public static <A, B> NullableFunction<A, B> nullConstant() {
        return a -> null;
    }
}
