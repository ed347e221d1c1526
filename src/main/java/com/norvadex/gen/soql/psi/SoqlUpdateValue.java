/*
 * PSI node type for one update value, adding no accessors of its own.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlUpdateValue extends PsiElement {

}
