/*
 * Splits a comma-separated attribute value into one trimmed range per item, with offsets relative
 * to the whole value.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

public class CommaSeparatedAttributeParser extends AttributeParser {

    @Override
    public List<TextRange> parse(String attributes) {
        List<TextRange> result = new ArrayList<>();
        int curOffset = 0;
        final int splitterLength = ",".length();
        for (String attribute : attributes.split(",")) {
            result.add(createRange(attribute, curOffset));
            // Adds the comma's length back to keep offsets aligned. For "a, b" the second item "
            // b" starts at 2 and yields the range 3 to 4.
            curOffset += attribute.length() + splitterLength;
        }
        return result;
    }


}
