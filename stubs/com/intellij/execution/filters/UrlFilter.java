// Stand-in for IntelliJ Platform's UrlFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Finds http(s) URLs in a line. */
public class UrlFilter implements Filter {
    private static final Pattern URL = Pattern.compile("https?://[^\\s'\"<>]+");

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        int start = entireLength - line.length();
        List<ResultItem> items = new ArrayList<>();
        Matcher matcher = URL.matcher(line);
        while (matcher.find()) items.add(new ResultItem(start + matcher.start(), start + matcher.end(), null));
        return items.isEmpty() ? null : new Result(items);
    }
}
