/*
 * One test class entry of a run-tests request, serialized by Jackson as its class ID followed by
 * its test method names. The class name travels with the object for local use but never reaches
 * the JSON.
 */
package com.norvadex.apex.ide.testFramework.json;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * NON_NULL skips only null fields: setTestMethods(null) drops the "testMethods" key, but empty
 * strings and empty lists are still written; the order annotation writes classId before
 * testMethods.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"classId", "testMethods"})
public class SFTestClass {
    @JsonProperty("classId")
    private String myClassId;
    @JsonProperty("testMethods")
    private List<String> myTestMethods;
    // Kept only on the Java side; JsonIgnore here and on its accessors keeps it out of the request
    // JSON.
    @JsonIgnore
    private String myClassName;

    // Defaults are empty strings and an immutable empty list, never null, so every field is
    // serialized.
    public SFTestClass() {
        this("", "", Collections.emptyList());
    }

    public SFTestClass(@NotNull String classId, @NotNull String className, @NotNull List<String> testMethods) {
        myClassId = classId;
        myTestMethods = testMethods;
        myClassName = className;
    }

    public String getClassId() {
        return myClassId;
    }

    public void setClassId(String classId) {
        myClassId = classId;
    }

    public List<String> getTestMethods() {
        return myTestMethods;
    }

    public void setTestMethods(List<String> testMethods) {
        myTestMethods = testMethods;
    }

    @JsonIgnore
    public String getClassName() {
        return myClassName;
    }

    @JsonIgnore
    public void setClassName(String className) {
        myClassName = className;
    }
}
