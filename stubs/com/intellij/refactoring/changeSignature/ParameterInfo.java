// Stand-in for IntelliJ Platform's ParameterInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

public interface ParameterInfo {
    String getName();

    int getOldIndex();

    void setName(String name);
}
