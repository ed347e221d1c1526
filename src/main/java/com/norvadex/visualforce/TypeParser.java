/*
 * Splits a qualified name such as "ns:Type" into a namespace part and a type part around one of
 * the separators given at construction. Each query first picks a separator through findSeparator,
 * then cuts at that separator's first occurrence in the value. When no separator occurs, both
 * ranges are empty and both names come back as empty strings.
 */
package com.norvadex.visualforce;

import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeParser {

    /**
     * Tried in the given order, so an earlier separator wins even if a later one appears first in
     * the value: with ":" then ".", the value "a.b:c" picks ":", giving namespace "a.b" and type
     * "c".
     */
    private final String[] mySeparators;

    public TypeParser(@NotNull String... separators) {
        mySeparators = separators;
    }

    public boolean hasNamespace(String value) {
        return findSeparator(value) != null;
    }

    @NotNull
    public TextRange parseNamespace(@NotNull String value) {
        String separator = findSeparator(value);
        if (separator == null) {
            return TextRange.EMPTY_RANGE;
        }
        int endOffset = value.indexOf(separator);
        return new TextRange(0, endOffset);
    }

    @NotNull
    public String getNamespaceName(@NotNull String value) {
        return parseNamespace(value).substring(value);
    }

    @NotNull
    public TextRange parseType(@NotNull String value) {
        String separator = findSeparator(value);
        if (separator == null) {
            return TextRange.EMPTY_RANGE;
        }
        int startOffset = value.indexOf(separator) + separator.length();
        return new TextRange(startOffset, value.length());
    }

    @NotNull
    public String getTypeName(@NotNull String value) {
        return parseType(value).substring(value);
    }

    @Nullable
    protected String findSeparator(@NotNull String value) {
        for (String separator: mySeparators) {
            if (value.contains(separator)) {
                return separator;
            }
        }
        return null;
    }
}
