/*
 * Declares a PSI node type for an assignment operator that adds nothing beyond PsiElement.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

public interface ApexAssignmentOperator extends PsiElement {

}
