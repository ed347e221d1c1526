/*
 * Type for PSI nodes of the EXPRESSION element, adding nothing beyond PsiElement.
 */
package com.norvadex.gen.visualforce.psi;

import com.intellij.psi.PsiElement;

public interface VisualforceExpression extends PsiElement {

}
