/*
 * Handles renaming of Apex method declarations that are not light elements. Before renaming, the
 * super-method check chooses which method to rename, and the callback forwards that method only if
 * the rename handler permits it. Preparation then adds each overriding or implementing method
 * found in the scope to the rename map, with a name derived from the old and new names.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.rename.PsiElementRenameHandler;
import com.norvadex.apex.ide.codeInsight.ApexOverridingAndImplementingMethodsSearch;
import com.norvadex.apex.ide.util.ApexRefactoringUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class RenameApexMethodProcessor extends RenameApexMemberProcessor {

    @Override
    public boolean canProcessElement(@NotNull final PsiElement element) {
        return element instanceof ApexPsiMethodDeclaration && !isLightElement(element);
    }

    @Override
    public void substituteElementToRename(@NotNull final PsiElement element, @NotNull final Editor editor, @NotNull final Pass<PsiElement> renameCallback) {
        ApexPsiMethodDeclaration psiMethod = (ApexPsiMethodDeclaration) element;

        ApexSuperMethodWarningUtil.checkSuperMethod(psiMethod, "Rename", method -> {
            if (PsiElementRenameHandler.canRename(method.getProject(), editor, method)) {
                renameCallback.pass(method);
            }
            return false;
        }, editor);
    }

    @Override
    public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
        ApexPsiMethodDeclaration method = (ApexPsiMethodDeclaration) element;
        ApexOverridingAndImplementingMethodsSearch.search(method, scope, true).forEach(overrider -> {
            String overriderName = overrider.getName();
            String newOverriderName = ApexRefactoringUtil.suggestNewOverriderName(overriderName, method.getName(), newName);
            // A null suggestion leaves that overrider out of the rename map, so it keeps its
            // current name.
            if (newOverriderName != null) {
                allRenames.put(overrider, newOverriderName);
            }
            // Returning true keeps the search iterating over the remaining overriders.
            return true;
        });

    }

}
