// Stand-in for IntelliJ Platform's EditorSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

public interface EditorSettings {
    void setLineMarkerAreaShown(boolean shown);

    void setLineNumbersShown(boolean shown);

    /** The host renames and introduces in place. */
    default boolean isVariableInplaceRenameEnabled() {
        return true;
    }
}
