/*
 * Turns an attribute value into the text range its content occupies, trimmed of surrounding
 * whitespace; subclasses split the value into several ranges.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

public class AttributeParser {

    protected AttributeParser() {
    }

    public List<TextRange> parse(String attribute) {
        return ContainerUtil.newArrayList(createRange(attribute, 0));
    }

    protected static TextRange createRange(String text, int startOffset) {
        final String str = text.trim();
        // For "  Account " at start 0, the trimmed text is found at index 2 and the range is 2 to
        // 9; an all-blank value keeps its full span.
        final int offset = startOffset + (str.isEmpty() ? 0 : text.indexOf(str));
        final int len = !str.isEmpty() ? str.length() : text.length();
        return new TextRange(offset, offset + len);
    }
}
