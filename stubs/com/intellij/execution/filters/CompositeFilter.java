// Stand-in for IntelliJ Platform's CompositeFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Applies each of its filters to a line and joins what they find. */
public class CompositeFilter implements Filter {
    private final List<Filter> myFilters = new ArrayList<>();

    public CompositeFilter(@NotNull Project project) {
    }

    public void addFilter(@NotNull Filter filter) {
        myFilters.add(filter);
    }

    @Nullable
    @Override
    public Result applyFilter(@NotNull String line, int entireLength) {
        List<ResultItem> items = new ArrayList<>();
        for (Filter filter : myFilters) {
            Result result = filter.applyFilter(line, entireLength);
            if (result != null) items.addAll(result.getResultItems());
        }
        return items.isEmpty() ? null : new Result(items);
    }
}
