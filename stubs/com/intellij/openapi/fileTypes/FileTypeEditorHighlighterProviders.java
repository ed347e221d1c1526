// Stand-in for IntelliJ Platform's FileTypeEditorHighlighterProviders (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.fileTypes;

public class FileTypeEditorHighlighterProviders extends FileTypeExtension<EditorHighlighterProvider> {
    public static final FileTypeEditorHighlighterProviders INSTANCE = new FileTypeEditorHighlighterProviders();

    private FileTypeEditorHighlighterProviders() {
        super("com.intellij.editorHighlighterProvider");
    }
}
