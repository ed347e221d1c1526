/*
 * Collects the outcome of one metadata deploy: the names of components that went through, and the
 * compilation problems reported for the rest. Subclasses or callers fill it in through the add
 * methods and read it back as live lists.
 */
package com.norvadex.salesforce.client.impl.deploy;

import com.norvadex.salesforce.cloud.ApexCompilationError;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ApexDeployResult {

    private List<String> mySucceedComponents = new ArrayList<>();
    private List<ApexCompilationError> myCompilationErrors = new ArrayList<>();

    public void addCompilationError(ApexCompilationError error){
        myCompilationErrors.add(error);
    }

    public List<ApexCompilationError> getCompilationErrors() {
        // Returns the internal list itself, so a caller that changes it changes this result.
        return myCompilationErrors;
    }

    public void addSucceedFile(String file) {
        mySucceedComponents.add(file);
    }

    public List<String> getSucceedComponents() {
        return mySucceedComponents;
    }

    @Override
    public String toString() {
        return ApexDeployResult.class.getName() + "#" +
                "SucceedComponents: " + mySucceedComponents.stream().collect(Collectors.joining(", ", "[", "]")) + " " +
                "#CompilationErrors: " + myCompilationErrors.stream().map(ApexCompilationError::toString).collect(Collectors.joining(", ", "[", "]"));
    }
}
