/*
 * Holds one optional filter over a shared log data pack and tells registered listeners whenever
 * the filter is set.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogTableFilterModel {

    private final LogDataPack myLogDataPack;

    @NotNull
    private final Collection<Runnable> myFiltersChangeListeners;

    @Nullable
    private LogTableItemFilter myFilter;

    @NotNull
    public LogDataPack getLogDataPack() {
        return myLogDataPack;
    }

    public LogTableFilterModel(@NotNull LogDataPack logDataPack) {
        myLogDataPack = logDataPack;
        myFiltersChangeListeners = ContainerUtil.newArrayList();
    }

    public boolean accept(@NotNull SFLog log) {
        // With no filter set, every log is accepted.
        return myFilter == null || myFilter.accept(log);
    }

    public void addFilterChangeListener(@NotNull Runnable onChange) {
        // Duplicates are kept, and each one runs once per registration.
        myFiltersChangeListeners.add(onChange);
    }

    @Nullable
    public LogTableItemFilter getFilter() {
        return myFilter;
    }

    public void setFilter(@Nullable LogTableItemFilter filter) {
        myFilter = filter;
        // Listeners run synchronously in registration order on every set, even when the filter is
        // unchanged or null.
        myFiltersChangeListeners.forEach(Runnable::run);
    }
}
