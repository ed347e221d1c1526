/*
 * Labels for the scopes a test run can target; getId and toString both return the label, e.g.
 * ALL_IN_DIRECTORY gives "All in directory".
 */
package com.norvadex.apex.ide.testFramework;

import org.jetbrains.annotations.NotNull;

public enum ApexTestKind {
    CLASS("Class"),
    METHOD("Method"),
    ALL_IN_DIRECTORY("All in directory"),
    CUSTOM("Custom"),
    TEST_SUITE("Test Suite");

    private final String myId;

    ApexTestKind(@NotNull String id) {
        this.myId = id;
    }

    @NotNull
    public String getId() {
        return this.myId;
    }

    public String toString() {
        return this.myId;
    }
}
