/*
 * Base for one concrete introduce operation: it holds the project and editor it was created with
 * and leaves the refactoring itself to perform, which the handler calls on the operation it
 * builds. Subclasses also expose the in-place introducer and the occurrence manager they use.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.refactoring.introduce.inplace.AbstractInplaceIntroducer;
import com.norvadex.apex.ide.refactoring.occurrence.ApexOccurrenceManager;

import org.jetbrains.annotations.NotNull;

public abstract class ApexInvokedIntroduceOperationBase {
    private final Project myProject;
    private final Editor myEditor;

    protected ApexInvokedIntroduceOperationBase(Project project, Editor editor) {
        myProject = project;
        myEditor = editor;
    }

    public Project getProject() {
        return myProject;
    }

    public Editor getEditor() {
        return myEditor;
    }

    protected abstract void perform();

    @NotNull
    protected abstract AbstractInplaceIntroducer getInplaceIntroducer();
    @NotNull
    protected abstract ApexOccurrenceManager getOccurrenceManager();
}
