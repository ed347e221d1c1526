// Stand-in for IntelliJ Platform's Urls (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

import org.jetbrains.annotations.NotNull;

public final class Urls {
    private Urls() {
    }

    /** An URL from its already encoded text. */
    @NotNull
    public static Url newFromEncoded(@NotNull String url) {
        return new Url() {
            @NotNull
            @Override
            public String toExternalForm() {
                return url;
            }

            @Override
            public String toString() {
                return url;
            }
        };
    }
}
