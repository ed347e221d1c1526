// Stand-in for IntelliJ Platform's FileEditorState (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileEditor;

public interface FileEditorState {
    FileEditorState INSTANCE = new FileEditorState() {
    };
}
