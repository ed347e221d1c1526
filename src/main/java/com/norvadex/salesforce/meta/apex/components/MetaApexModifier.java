/*
 * Maps Apex modifier keywords, including the two-word sharing modifiers, to enum constants and
 * looks them up without regard to case. A static block fills a table from lower-cased text to
 * constant once all constants exist. Every lookup lowers its input and reads that table, so
 * unknown words give null and the helpers drop them.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.intellij.util.containers.HashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum MetaApexModifier {
    GLOBAL("global"),
    PUBLIC("public"),
    PROTECTED("protected"),
    PRIVATE("private"),
    VIRTUAL("virtual"),
    ABSTRACT("abstract"),
    OVERRIDE("override"),
    STATIC("static"),
    FINAL("final"),
    TRANSIENT("transient"),
    WITH_SHARING("with sharing"),
    WITHOUT_SHARING("without sharing"),
    TEST_METHOD("testmethod");

    private final String myText;
    /**
     * Keyed by each constant's text in lower case, so "with sharing" is a single key that contains
     * a space.
     */
    private static final Map<String, MetaApexModifier> ourLowerCaseStrings = new HashMap<>();

    static {
        for (MetaApexModifier next : values()) {
            ourLowerCaseStrings.put(next.getText().toLowerCase(), next);
        }
    }

    MetaApexModifier(String text) {
        myText = text;
    }

    public String getText() {
        return myText;
    }

    /**
     * Keeps input order and skips unknown words, so ["Public", "foo", "STATIC"] gives [PUBLIC,
     * STATIC]; repeated words are added again each time.
     */
    public static List<MetaApexModifier> collectModifiers(@NotNull List<String> all) {
        List<MetaApexModifier> result = new ArrayList<>();
        for (String nextString : all) {
            MetaApexModifier next = MetaApexModifier.forStringIgnoreCase(nextString);
            if (next != null) {
                result.add(next);
            }
        }
        return result;
    }

    @Nullable
    public static MetaApexModifier forStringIgnoreCase(@NotNull String text) {
        return ourLowerCaseStrings.get(text.toLowerCase());
    }

    /**
     * Adds the match, if there is one, and returns the same collection it was given, so calls can
     * be chained.
     */
    public static <T extends Collection<MetaApexModifier>> T appendIgnoreCase(T list, String text) {
        MetaApexModifier modifier = forStringIgnoreCase(text);
        if (modifier != null) {
            list.add(modifier);
        }
        return list;
    }
}
