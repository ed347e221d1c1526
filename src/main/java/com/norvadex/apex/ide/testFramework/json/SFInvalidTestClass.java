/*
 * A test class that could not go into a run request, keeping the exception that explains why.
 */
package com.norvadex.apex.ide.testFramework.json;

import org.jetbrains.annotations.NotNull;

public class SFInvalidTestClass extends SFTestClass {

    private Exception myCause;

    public SFInvalidTestClass(@NotNull Exception cause) {
        this.myCause = cause;
    }

    @NotNull
    public Exception getCause() {
        return myCause;
    }
}
