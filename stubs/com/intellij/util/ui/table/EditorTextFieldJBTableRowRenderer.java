// Stand-in for IntelliJ Platform's EditorTextFieldJBTableRowRenderer (not in the core jar): only the members this
// plug-in calls.
package com.intellij.util.ui.table;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.ui.EditorTextField;

import javax.swing.JComponent;
import javax.swing.JTable;

public abstract class EditorTextFieldJBTableRowRenderer implements JBTableRowRenderer {
    private final Project myProject;
    private final FileType myFileType;

    protected EditorTextFieldJBTableRowRenderer(Project project, FileType fileType, Disposable parent) {
        myProject = project;
        myFileType = fileType;
    }

    @Override
    public JComponent getRowRendererComponent(JTable table, int row, boolean selected, boolean focused) {
        return new EditorTextField(getText(table, row), myProject, myFileType);
    }

    protected abstract String getText(JTable table, int row);
}
