/*
 * Shared logic for intentions that apply one modifier to the member at the caret. isAvailable
 * finds the enclosing member, rejects interface members and builds an ApexModifierFix for the
 * member's first modifier list. It stores that fix in a field and copies its text as the
 * intention's text. invoke reuses the stored fix, so it depends on isAvailable having run earlier
 * on the same instance.
 */
package com.norvadex.apex.ide.intentions.make;

import com.intellij.codeInsight.intention.BaseElementAtCaretIntentionAction;
import com.intellij.codeInsight.intention.LowPriorityAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.salesforce.util.ApexStringUtil;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

abstract class ApexMakeModifierIntentionBase extends BaseElementAtCaretIntentionAction implements LowPriorityAction{
    private final String myModifier;
    /**
     * Set by each isAvailable call and read by invoke; the most recent isAvailable call decides
     * what invoke applies.
     */
    private ApexModifierFix myModifierFix;

    protected ApexMakeModifierIntentionBase(@NotNull String modifier) {
        myModifier = modifier;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        // If isAvailable never found a modifier list, invoke does nothing.
        if (myModifierFix == null) {
            return;
        }
        myModifierFix.invoke(project, editor, element.getContainingFile());
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        // Stopping at ApexBlock keeps a caret inside a member's body from offering the intention.
        final ApexPsiMemberDeclaration member = PsiTreeUtil.getParentOfType(element, ApexPsiMemberDeclaration.class, false, ApexBlock.class);
        if (member == null) {
            return false;
        }

        if(member.getOwner() instanceof ApexPsiInterfaceDeclaration) {
            return false;
        }

        // The depth-first search takes the first modifier list anywhere in the member's subtree.
        ApexModifierList modifierList = PsiTreeUtil.findChildOfType(member, ApexModifierList.class);
        if(modifierList != null) {
            myModifierFix = new ApexModifierFix(modifierList, myModifier, true);
            String makeModifierText = myModifierFix.getText();
            setText(makeModifierText);
            return myModifierFix.isAvailable(project, editor, element.getContainingFile());
        }

        return false;
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        // Family name is "Make " plus the modifier passed through quoteIfNot, for example built
        // from "private".
        return "Make " + ApexStringUtil.quoteIfNot(myModifier);
    }
}
