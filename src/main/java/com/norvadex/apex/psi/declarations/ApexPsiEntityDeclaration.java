/*
 * Base for declarations: a navigable, named element that also owns a modifier list.
 */
package com.norvadex.apex.psi.declarations;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;

public interface
ApexPsiEntityDeclaration extends ApexModifierListOwner, NavigatablePsiElement, PsiNamedElement {
}
