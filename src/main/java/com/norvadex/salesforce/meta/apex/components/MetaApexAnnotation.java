/*
 * Enumerates the recognised Apex annotation names and resolves strings to them case-insensitively,
 * through a lower-cased lookup map built once when the enum class initializes.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.intellij.util.containers.HashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public enum MetaApexAnnotation {
    DEPRECATED("Deprecated"),
    FUTURE("Future"),
    IS_TEST("IsTest"),
    READ_ONLY("ReadOnly"),
    REMOTE_ACTION("RemoteAction"),
    TEST_VISIBLE("TestVisible"),

    REST_RESOURCE("RestResource"),

    HTTP_DELETE("HttpDelete"),
    HTTP_GET("HttpGet"),
    HTTP_PATCH("HttpPatch"),
    HTTP_POST("HttpPost"),
    HTTP_PUT("HttpPut");

    private final String myText;

    /**
     * Keys are each constant's text in lower case, so "IsTest" is stored under "istest" and any
     * casing of the input finds it.
     */
    private static final Map<String, MetaApexAnnotation> ourLowerCaseStrings;

    static {
        ourLowerCaseStrings = new HashMap<>();
        for (MetaApexAnnotation next : values()) {
            ourLowerCaseStrings.put(next.getText().toLowerCase(), next);
        }
    }

    MetaApexAnnotation(String text) {
        myText = text;
    }

    public String getText() {
        return myText;
    }

    /**
     * Unrecognised strings are dropped silently, so the result can be shorter than the input; it
     * keeps input order, and duplicates in the input stay duplicated.
     */
    public static List<MetaApexAnnotation> collectAnnotations(List<String> all) {
        List<MetaApexAnnotation> result = new ArrayList<>();
        for (String nextString : all) {
            MetaApexAnnotation next = forStringIgnoreCase(nextString);
            if (next != null)
                result.add(next);
        }
        return result;
    }

    @Nullable
    public static MetaApexAnnotation forStringIgnoreCase(@NotNull String text) {
        return ourLowerCaseStrings.get(text.toLowerCase());
    }

    /**
     * Adds the matching constant only when the text is recognised and returns the same collection,
     * so calls can be chained or used inline.
     */
    public static <T extends Collection<MetaApexAnnotation>> T appendIgnoreCase(T list, String text) {
        MetaApexAnnotation modifier = forStringIgnoreCase(text);

        if(modifier != null) {
            list.add(modifier);
        }

        return list;
    }
}
