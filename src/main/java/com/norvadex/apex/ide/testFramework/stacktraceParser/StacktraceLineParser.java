/*
 * Parses one Apex test stacktrace line into a NavigationLinkInfo, returning null when the line
 * does not have the "Type.method: line N, column M" shape.
 */
package com.norvadex.apex.ide.testFramework.stacktraceParser;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StacktraceLineParser {

    @Nullable
    public NavigationLinkInfo parseNavigationLinkInfo(@NotNull String stacktraceLine) {
        try {
            String line = stacktraceLine.trim();
            int linkStartPos = line.indexOf("line");
            int linkEndPos = line.length();
            line = StringUtil.trimStart(line, "Class.");
            String delimiters = "[,:]";
            String[] tokens = line.split(delimiters);

            String typeNameToken = tokens[0].trim();
            String lineNumberToken = tokens[1].trim();
            String columnTypeToken = tokens[2].trim();

            // Drops the last dotted segment, so "Apex.T.m" gives "Apex.T".
            String typeNameWithoutQualifier = typeNameToken.substring(0, typeNameToken.lastIndexOf("."));
            int lineNumberWithoutQualifier = Integer.valueOf(StringUtil.trimStart(lineNumberToken, "line").trim());
            int columnTypeWithoutQualifier = Integer.valueOf(StringUtil.trimStart(columnTypeToken, "column").trim());

            return new NavigationLinkInfo(lineNumberWithoutQualifier, columnTypeWithoutQualifier, typeNameWithoutQualifier, linkStartPos, linkEndPos);
        } catch (Exception parseEx) {
            return null;
        }
    }
}
