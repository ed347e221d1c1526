/*
 * The declarators in a for-loop's init section, which also expose a type.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

public interface ApexPsiForInitDeclarators extends PsiElement, ApexPsiTypedElement {
}
