/*
 * Static helper that fetches a license message by key and fills in its placeholders from the given
 * arguments; the PropertyKey annotation ties the key to this bundle for IDE checks.
 */
package com.norvadex.license;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the license check, read from messages/LicenseBundle.properties.
 */
public class LicenseBundle {
    @NonNls
    private static final String BUNDLE = "messages.LicenseBundle";

    private LicenseBundle() {
    }

    public static String getText(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        // The bundle is looked up on every call; ResourceBundle keeps its own cache.
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
    }
}
