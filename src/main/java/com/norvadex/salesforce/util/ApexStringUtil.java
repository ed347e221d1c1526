/*
 * String helpers for building Apex text: a prefix test that accepts null, single-quoting that
 * leaves quoted text alone, quoting every item of a collection and joining them with commas, and
 * lowering a leading capital letter.
 */
package com.norvadex.salesforce.util;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("SameParameterValue") public class ApexStringUtil {
    /**
     * Returns false for null text instead of failing.
     */
    public static boolean startsWith(@Nullable CharSequence text, @NotNull CharSequence prefix) {
        return text != null && StringUtil.startsWith(text, prefix);
    }

    @NotNull
    public static String quoteIfNot(@NotNull String str) {
        // Text that StringUtil already treats as quoted is returned unchanged, so nothing is
        // quoted twice; other text is wrapped in single quotes, so abc becomes 'abc'.
        if (isQuotedString(str)) {
            return str;
        }
        StringBuilder buffer = new StringBuilder(str);
        StringUtil.quote(buffer, '\'');
        return buffer.toString();
    }

    public static boolean isQuotedString(String str) {
        return StringUtil.isQuotedString(str);
    }

    @NotNull
    public static String quoteEachAndJoinByComma(@NotNull Collection<String> strings) {
        // Each item is quoted unless it is already quoted, then the items are joined by commas
        // with no spaces: [a, 'b'] gives 'a','b'.
        return StringUtil.join(quoteAll(strings), ",");
    }

    @NotNull
    public static List<String> quoteAll(@NotNull Collection<String> strings) {
        return ContainerUtil.map(strings, new Function<String, String>() {
            @Override
            public String fun(String str) {
                return quoteIfNot(str);
            }
        });
    }

    @NotNull
    public static String lowercaseFirstLetter(@NotNull @NonNls String str) {
        // Empty and one-character strings are handled first because the general path reads
        // charAt(0) and substring(1); a string that already starts in lower case is returned as
        // is.
        if (str.isEmpty()) {
            return str;
        } else if (str.length() == 1) {
            return str.toLowerCase();
        } else if (Character.isLowerCase(str.charAt(0))) {
            return str;
        }
        // Only the first character changes: "Name" becomes "name" and "URL" becomes "uRL".
        return Character.toLowerCase(str.charAt(0)) + str.substring(1);
    }
}
