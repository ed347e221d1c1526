/*
 * Marker PSI type for this operator node; it declares no accessors.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlAlternativeNotEqOp extends PsiElement {

}
