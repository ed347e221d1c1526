// Stand-in for IntelliJ Platform's WeighedFileEditorProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileEditor;

public abstract class WeighedFileEditorProvider implements FileEditorProvider {
    public double getWeight() {
        return Double.MAX_VALUE;
    }
}
