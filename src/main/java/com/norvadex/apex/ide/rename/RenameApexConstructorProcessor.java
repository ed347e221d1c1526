/*
 * Redirects a rename started on an Apex constructor to its owning class when the constructor's
 * name matches the class name, so that the class is what gets renamed. Both substitution paths
 * first check that the constructor has an owner and that the names match. The variant that returns
 * a value yields the class only if the rename handler allows it. The callback variant passes a
 * constructor with a mismatched name through as itself, and otherwise defers to the inherited
 * behaviour.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RenameApexConstructorProcessor extends RenameApexMemberProcessor {
    @Override
    public boolean canProcessElement(@NotNull final PsiElement element) {
        return element instanceof ApexPsiConstructorDeclaration && ! isLightElement(element);
    }

    @Nullable
    @Override
    public PsiElement substituteElementToRename(@NotNull PsiElement element, @Nullable final Editor editor) {
        ApexPsiConstructorDeclaration psiConstructor = (ApexPsiConstructorDeclaration) element;
        ApexPsiClassDeclaration containingClass = psiConstructor.getOwner();
        if (containingClass == null) return null;

        if (!Comparing.strEqual(psiConstructor.getName(), containingClass.getName())){
            return null;
        }

        // The assignment inside the call makes element the class, so the permission check and the
        // returned value both refer to the class rather than the constructor.
        return PsiElementRenameHandler.canRename(element.getProject(), editor, element = containingClass) ? element : null;
    }

    @Override
    public void substituteElementToRename(@NotNull final PsiElement element, @NotNull final Editor editor, @NotNull final Pass<PsiElement> renameCallback) {
        ApexPsiConstructorDeclaration psiConstructor = (ApexPsiConstructorDeclaration) element;
        ApexPsiClassDeclaration containingClass = psiConstructor.getOwner();
        if (containingClass == null) return;

        if (!Comparing.strEqual(psiConstructor.getName(), containingClass.getName())){
            renameCallback.pass(psiConstructor);
            return;
        }

        super.substituteElementToRename(element, editor, renameCallback);
    }
}
