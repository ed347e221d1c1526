/*
 * A class initializer block, and isStatic reports whether it is static.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;

public interface ApexPsiClassInitializer extends PsiElement {
  boolean isStatic();
}
