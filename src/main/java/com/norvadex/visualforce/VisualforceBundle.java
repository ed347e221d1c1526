/*
 * Formats Visualforce message texts by key through AbstractBundle.message. No bundle field is
 * kept, so ResourceBundle.getBundle is asked again on every call.
 */
package com.norvadex.visualforce;

import com.intellij.AbstractBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

/**
 * Messages of the Visualforce support, read from messages/VisualforceBundle.properties.
 */
public class VisualforceBundle {
    @NonNls
    private static final String BUNDLE = "messages.VisualforceBundle";

    private VisualforceBundle() {
    }

    public static String getText(@PropertyKey(resourceBundle = BUNDLE) String key, Object... params) {
        return AbstractBundle.message(ResourceBundle.getBundle(BUNDLE), key, params);
    }
}
