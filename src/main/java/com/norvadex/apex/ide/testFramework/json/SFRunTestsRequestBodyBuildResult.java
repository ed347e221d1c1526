/*
 * Outcome of building a run-tests request: a body that may be null, plus the classes that failed.
 */
package com.norvadex.apex.ide.testFramework.json;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFRunTestsRequestBodyBuildResult {
    @Nullable
    SFRunTestsRequestBody getRequestBody();

    @NotNull
    List<SFInvalidTestClass> getInvalidClasses();
}
