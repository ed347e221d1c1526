/*
 * An immutable bundle handed to an in-place introducer. The constructor sets each field once, and
 * each getter returns it as given, with no copying or checks beyond the nullness annotations. The
 * occurrence array is the caller's own, so a later change to it shows through getOccurrences.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What an in-place introducer starts from: the editor, the chosen expression, a variable the
 * introduction renames along (if any), the occurrences to replace and the refactoring's title.
 */
public class InplaceIntroducerContext {
    private final Project myProject;
    private final Editor myEditor;
    private final ApexExpression myExpr;
    private final ApexPsiVariableDeclarator myLocalVariable;
    private final ApexExpression[] myOccurrences;
    private final String myTitle;

    /**
     * Only the project, editor, occurrences and title are marked not null. A null expr or
     * localVariable is stored as is and handed back unchanged by its getter.
     */
    public InplaceIntroducerContext(@NotNull Project project, @NotNull Editor editor, @Nullable ApexExpression expr,
                                    @Nullable ApexPsiVariableDeclarator localVariable, @NotNull ApexExpression[] occurrences,
                                    @NotNull String title) {
        myProject = project;
        myEditor = editor;
        myExpr = expr;
        myLocalVariable = localVariable;
        myOccurrences = occurrences;
        myTitle = title;
    }

    @NotNull
    public Project getProject() {
        return myProject;
    }

    @NotNull
    public Editor getEditor() {
        return myEditor;
    }

    @Nullable
    public ApexExpression getExpr() {
        return myExpr;
    }

    @Nullable
    public ApexPsiVariableDeclarator getLocalVariable() {
        return myLocalVariable;
    }

    @NotNull
    public ApexExpression[] getOccurrences() {
        return myOccurrences;
    }

    @NotNull
    public String getTitle() {
        return myTitle;
    }
}
