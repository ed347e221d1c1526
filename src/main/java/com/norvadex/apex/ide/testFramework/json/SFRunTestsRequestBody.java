/*
 * Jackson-mapped request body whose single "tests" property lists the test classes to run.
 */
package com.norvadex.apex.ide.testFramework.json;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SFRunTestsRequestBody {
    /**
     * Serialized under "tests"; the field is package-private, so the name comes from the
     * annotation.
     */
    @JsonProperty("tests")
    List<SFTestClass> myTests;

    /**
     * Starts with an immutable empty list, so callers must replace it through setTests rather than
     * add to it.
     */
    public SFRunTestsRequestBody() {
        this(Collections.emptyList());
    }

    public SFRunTestsRequestBody(@NotNull List<SFTestClass> tests) {
        myTests = tests;
    }

    public List<SFTestClass> getTests() {
        return myTests;
    }

    public void setTests(List<SFTestClass> tests) {
        myTests = tests;
    }
}
