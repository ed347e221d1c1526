/*
 * Holds two ID lists, one of classes and one of triggers, and hands them back unchanged through
 * getters.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RecordsIdInfo {
    private final List<String> myClassIds;
    private final List<String> myTriggerIds;

    /**
     * The lists are stored by reference, not copied, so later changes by the caller show through
     * the getters.
     */
    public RecordsIdInfo(@NotNull List<String> classIds, @NotNull List<String> triggerIds) {
        myClassIds = classIds;
        myTriggerIds = triggerIds;
    }

    @NotNull
    public List<String> getClassIds() {
        return myClassIds;
    }

    @NotNull
    public List<String> getTriggerIds() {
        return myTriggerIds;
    }
}
