/*
 * Formats error messages from the ApexErrorMessages resource bundle, loading the bundle on first
 * use and reusing it afterwards.
 */
package com.norvadex.apex.codeInsight;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Error messages of the Apex annotators, inspections and type inference, read from
 * messages/ApexErrorMessages.properties.
 */
public class ApexErrorMessages {
    @NonNls
    private static final String BUNDLE = "messages.ApexErrorMessages";

    /**
     * Null until getBundle first runs, and written only inside the synchronized getBundle.
     */
    private static ResourceBundle ourBundle;

    private ApexErrorMessages() {
    }

    @NotNull
    public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        // The params fill the placeholders of the message found under the key.
        return AbstractBundle.message(getBundle(), key, params);
    }

    @NotNull
    private static synchronized ResourceBundle getBundle() {
        // Synchronization keeps concurrent first calls from loading the bundle more than once.
        if (ourBundle == null) {
            ourBundle = ResourceBundle.getBundle(BUNDLE);
        }
        return ourBundle;
    }
}
