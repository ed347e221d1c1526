/*
 * Math operator node used in field expressions; it declares no accessors of its own.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlMathOperator extends PsiElement {

}
