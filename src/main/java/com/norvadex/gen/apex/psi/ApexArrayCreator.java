/*
 * Declares a PSI node type that adds no accessors beyond those of PsiElement.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

public interface ApexArrayCreator extends PsiElement {

}
