// Stand-in for IntelliJ Platform's AttributesDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;

import org.jetbrains.annotations.NotNull;

/**
 * One entry of a colour settings page: a display name ("Group//Name") for a text attributes key.
 */
public class AttributesDescriptor {
    private final String myDisplayName;
    private final TextAttributesKey myKey;

    public AttributesDescriptor(@NotNull String displayName, @NotNull TextAttributesKey key) {
        myDisplayName = displayName;
        myKey = key;
    }

    @NotNull
    public String getDisplayName() {
        return myDisplayName;
    }

    @NotNull
    public TextAttributesKey getKey() {
        return myKey;
    }
}
