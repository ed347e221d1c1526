// Stand-in for IntelliJ Platform's OpenFileHyperlinkInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/** Opens a file at a line and column. */
public class OpenFileHyperlinkInfo implements HyperlinkInfo {
    private final VirtualFile myFile;
    private final int myLine;
    private final int myColumn;

    public OpenFileHyperlinkInfo(@NotNull Project project, @NotNull VirtualFile file, int line, int column) {
        myFile = file;
        myLine = line;
        myColumn = column;
    }

    @Override
    public void navigate(@NotNull Project project) {
        // Ignores line and column; the platform's opens the file there.
        FileEditorManager.getInstance(project).openTextEditor(new OpenFileDescriptor(project, myFile, 0), true);
    }
}
