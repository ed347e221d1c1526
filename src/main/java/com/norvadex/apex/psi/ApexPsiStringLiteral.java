/*
 * A PSI element type that declares no members of its own.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;

public interface ApexPsiStringLiteral extends PsiElement {
}
