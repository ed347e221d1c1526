/*
 * PSI node type for an Apex expression inside SOQL; it has no accessors.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlApexExpression extends PsiElement {


}
