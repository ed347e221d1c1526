/*
 * Offers in-place rename only for SOQL aliases whose use scope, as reported by the project's
 * search helper, is a local search scope; every other element gets false.
 */
package com.norvadex.soql.refactoring;

import com.intellij.lang.refactoring.RefactoringSupportProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.LocalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.psi.search.SearchScope;
import com.norvadex.soql.psi.SoqlPsiAlias;

import org.jetbrains.annotations.NotNull;

public class SoqlRefactoringSupportProvider extends RefactoringSupportProvider {
  @Override
  public boolean isInplaceRenameAvailable(@NotNull PsiElement elementToRename, PsiElement nameSuggestionContext) {
    final SearchScope searchScope = PsiSearchHelper.SERVICE.getInstance(elementToRename.getProject()).getUseScope(elementToRename);
    return (searchScope instanceof LocalSearchScope && elementToRename instanceof SoqlPsiAlias);
  }
}
