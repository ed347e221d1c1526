package com.norvadex.sf.lang;

import com.intellij.psi.PsiElement;

/**
 * Represents a PSI element which declares a type
 */
public interface SFPsiTypeDeclaration extends PsiElement {
}
