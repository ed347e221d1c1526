/*
 * Decides whether variable declarators gathered during resolution are offered to a reference.
 * `getFiltered` returns the declarator list unchanged when the reference lies inside an
 * `ApexExpression`, and an empty list otherwise.
 */
package com.norvadex.apex.psi.impl.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ResolveOnItselfFilter {
    private final ApexPsiReference myOwner;
    private final List<? extends ApexPsiVariableDeclarator> myDeclarators;

    public ResolveOnItselfFilter(ApexPsiReference owner, List<? extends ApexPsiVariableDeclarator> declarators) {
        myOwner = owner;
        myDeclarators = declarators;
    }

    public Collection<? extends PsiElement> getFiltered() {
        return isWantSkipDeclaratorsFromResolveScope() ? Collections.<PsiElement>emptyList() : myDeclarators;
    }

    private boolean isWantSkipDeclaratorsFromResolveScope() {
        // Any `ApexExpression` ancestor, at any depth, keeps the declarators.
        ApexExpression expr = PsiTreeUtil.getParentOfType(myOwner, ApexExpression.class);
        if (expr != null) {
            return false;
        }

        return true;
    }
}
