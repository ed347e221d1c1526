/*
 * Quick fix that empties a method's parameter list by replacing it with a freshly created empty
 * list "()" of the same element type.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.IntentionAndQuickFixAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.gen.apex.psi.ApexParameterList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexRemoveParametersFix extends IntentionAndQuickFixAction {
    public final ApexParameterList myParameterList;

    public ApexRemoveParametersFix(ApexParameterList parameterList) {
        myParameterList = parameterList;
    }

    @NotNull
    @Override
    public String getName() {
        return ApexErrorMessages.getText("remove.parameters.from.test.method");
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return this.getText();
    }

    public void applyFix(@NotNull Project project, PsiFile file, @Nullable Editor editor) {
        // The constructor does not check its argument, so a null list makes the fix do nothing.
        if(myParameterList == null) {
            return;
        }

        // Creating "()" with the list's own element type gives a replacement of the same node
        // kind, with the current list passed as context.
        PsiElement newMethodAsText = ApexGenerateMembersUtil.createElementFromText("()", myParameterList, myParameterList.getNode().getElementType());
        // If creation fails, the existing list is left unchanged.
        if (newMethodAsText == null) {
            return;
        }

        // replace swaps the whole list node, so all parameters and their separators go in one
        // step.
        myParameterList.replace(newMethodAsText);
    }
}
