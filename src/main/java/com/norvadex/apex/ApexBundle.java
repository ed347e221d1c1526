/*
 * Serves localized message strings: getText looks up a key in one resource bundle, loaded lazily
 * on first use, and fills the message's placeholders with the given parameters through the
 * platform's bundle helper.
 */
package com.norvadex.apex;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the Apex language and of the Salesforce work, read from
 * messages/ApexBundle.properties.
 */
public class ApexBundle {
    @NonNls
    private static final String BUNDLE = "messages.ApexBundle";

    /**
     * Holds the bundle after the first lookup, so later calls skip ResourceBundle.getBundle.
     */
    private static ResourceBundle ourBundle;

    private ApexBundle() {
    }

    @NotNull
    public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }

    @NotNull
    private static synchronized ResourceBundle getBundle() {
        // Synchronized so that concurrent first callers load the bundle once and all share the
        // same instance.
        if (ourBundle == null) {
            ourBundle = ResourceBundle.getBundle(BUNDLE);
        }
        return ourBundle;
    }
}
