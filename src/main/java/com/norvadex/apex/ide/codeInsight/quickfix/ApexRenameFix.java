/*
 * Quick fix labelled Rename that starts the platform's in-place member rename in the given editor.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.impl.EditorImpl;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.rename.inplace.MemberInplaceRenameHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexRenameFix extends IntentionAndQuickFixAction {

    public static final String FIX_TEXT = "Rename";

    @NotNull
    @Override
    public String getName() {
        return FIX_TEXT;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        // The family name is the same as the displayed name, Rename.
        return this.getText();
    }

    @Override
    public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
        //We want to open up Rename refactor
        if(editor == null) {
            return;
        }

        // The editor is cast to EditorImpl to get the data context the rename handler reads, so
        // the editor passed in must be that implementation.
        new MemberInplaceRenameHandler().invoke(project, editor, file, ((EditorImpl)editor).getDataContext());
    }
}
