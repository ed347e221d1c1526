// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public interface JSProperty extends JSElement, PsiNamedElement {
  /** The name token: an identifier, a string or a number. */
  @Nullable
  PsiElement getNameIdentifier();

  @Nullable
  JSExpression getValue();

  /** The reference the name token carries, if any. */
  @Nullable
  com.intellij.psi.PsiReference getPropertyNameReference();
}
