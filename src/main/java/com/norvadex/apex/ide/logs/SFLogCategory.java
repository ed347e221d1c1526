/*
 * Maps each debug log category between its text forms and the Apex API enum. forServerName is the
 * reverse lookup from the text a log carries to a constant, trying the constants in declaration
 * order.
 */
package com.norvadex.apex.ide.logs;

import com.sforce.soap.apex.LogCategory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The debug log categories: the name a log's first line and the Apex API use, the DebugLevel field
 * that holds the category's level, and the Apex API's category.
 */
public enum SFLogCategory {
    DB("DB", "Database", "Database", LogCategory.Db),
    WORKFLOW("WORKFLOW", "Workflow", "Workflow", LogCategory.Workflow),
    VALIDATION("VALIDATION", "Validation", "Validation", LogCategory.Validation),
    CALLOUT("CALLOUT", "Callout", "Callout", LogCategory.Callout),
    /**
     * The forms can differ: the server name has an underscore, the presentable name a space, and
     * the query field name neither.
     */
    APEX_CODE("APEX_CODE", "Apex Code", "ApexCode", LogCategory.Apex_code),
    APEX_PROFILING("APEX_PROFILING", "Apex Profiling", "ApexProfiling", LogCategory.Apex_profiling),
    VISUALFORCE("VISUALFORCE", "Visualforce", "Visualforce", LogCategory.Visualforce),
    SYSTEM("SYSTEM", "System", "System", LogCategory.System),
    // No DebugLevel field is queried for it.
    WAVE("WAVE", "Wave", "Wave", null);

    private final String myServerName;
    private final String myPresentableName;
    private final String myQueryFieldName;
    private final LogCategory myLogCategory;

    SFLogCategory(String serverName, String presentableName, String queryFieldName, @Nullable LogCategory logCategory) {
        myServerName = serverName;
        myPresentableName = presentableName;
        myQueryFieldName = queryFieldName;
        myLogCategory = logCategory;
    }

    @NotNull
    public String getServerName() {
        return myServerName;
    }

    @NotNull
    public String getPresentableName() {
        return myPresentableName;
    }

    @NotNull
    public String getQueryFieldName() {
        return myQueryFieldName;
    }

    /**
     * Null only for WAVE, so callers mapping to the Apex API have to handle that case.
     */
    @Nullable
    public LogCategory getLogCategory() {
        return myLogCategory;
    }

    @Nullable
    public static SFLogCategory forServerName(@Nullable String serverName) {
        // The match is exact and case-sensitive: "db" or an unknown name gives null, and so does a
        // null argument, since equals on a non-null name returns false.
        for (SFLogCategory category : values()) {
            if (category.myServerName.equals(serverName)) return category;
        }
        return null;
    }
}
