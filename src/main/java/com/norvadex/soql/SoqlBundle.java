/*
 * Looks up SOQL message texts by key and fills in the parameters through AbstractBundle.message.
 * The resource bundle is loaded on the first call and kept for later ones.
 */
package com.norvadex.soql;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the SOQL language, read from messages/SoqlBundle.properties.
 */
public class SoqlBundle {
    @NonNls
    private static final String BUNDLE = "messages.SoqlBundle";

    private static ResourceBundle ourBundle;

    private SoqlBundle() {
    }

    @NotNull
    public static String getText(@NotNull @PropertyKey(resourceBundle = BUNDLE) String key, @NotNull Object... params) {
        return AbstractBundle.message(getBundle(), key, params);
    }

    @NotNull
    private static synchronized ResourceBundle getBundle() {
        // The method is synchronized, so concurrent first calls cannot load and store the bundle
        // twice.
        if (ourBundle == null) {
            ourBundle = ResourceBundle.getBundle(BUNDLE);
        }
        return ourBundle;
    }
}
