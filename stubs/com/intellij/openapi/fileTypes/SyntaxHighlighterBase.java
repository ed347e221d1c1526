// Stand-in for IntelliJ Platform's SyntaxHighlighterBase (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the highlighters that look their keys up in a map from token type to key.
 */
public abstract class SyntaxHighlighterBase implements SyntaxHighlighter {

    public static void fillMap(@NotNull Map<IElementType, TextAttributesKey> map, @NotNull TokenSet keys, TextAttributesKey value) {
        for (IElementType type : keys.getTypes()) {
            map.put(type, value);
        }
    }

    public static void fillMap(@NotNull Map<IElementType, TextAttributesKey> map, TextAttributesKey value, @NotNull IElementType... types) {
        for (IElementType type : types) {
            map.put(type, value);
        }
    }

    /**
     * The key as an array, empty for none.
     */
    @NotNull
    public static TextAttributesKey[] pack(@Nullable TextAttributesKey key) {
        return key == null ? TextAttributesKey.EMPTY_ARRAY : new TextAttributesKey[]{key};
    }

    /**
     * The keys that are not null, the first one first.
     */
    @NotNull
    public static TextAttributesKey[] pack(@Nullable TextAttributesKey key1, @Nullable TextAttributesKey key2) {
        if (key1 == null) return pack(key2);
        if (key2 == null) return pack(key1);
        return new TextAttributesKey[]{key1, key2};
    }
}
