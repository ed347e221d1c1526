// Stand-in for IntelliJ Platform's ColorSettingsPage (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.options.colors;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;

import java.util.Map;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A page of the colour settings: the keys a language offers and a demo text shown with them.
 */
public interface ColorSettingsPage {
    @Nullable
    Icon getIcon();

    @NotNull
    SyntaxHighlighter getHighlighter();

    @NotNull
    String getDemoText();

    @Nullable
    Map<String, TextAttributesKey> getAdditionalHighlightingTagToDescriptorMap();

    @NotNull
    AttributesDescriptor[] getAttributeDescriptors();

    @NotNull
    ColorDescriptor[] getColorDescriptors();

    @NotNull
    String getDisplayName();
}
