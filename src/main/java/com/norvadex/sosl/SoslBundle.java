/*
 * Returns SOSL message texts by key with the parameters filled in through AbstractBundle.message.
 * The resource bundle is loaded once, on first use, and then reused.
 */
package com.norvadex.sosl;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the SOSL language, read from messages/SoslBundle.properties.
 */
public class SoslBundle {
    @NonNls
    private static final String BUNDLE = "messages.SoslBundle";

    private static ResourceBundle ourBundle;

    private SoslBundle() {
    }

    @NotNull
    public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }

    @NotNull
    private static synchronized ResourceBundle getBundle() {
        // Lazy loading happens under the class lock, so racing first callers store a single
        // bundle.
        if (ourBundle == null) {
            ourBundle = ResourceBundle.getBundle(BUNDLE);
        }
        return ourBundle;
    }
}
