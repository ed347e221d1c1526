// Stand-in for IntelliJ Platform's FileEditorLocation (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorLocation {
}
