// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.PsiQualifiedReference;
import org.jetbrains.annotations.Nullable;

public interface JSReferenceExpression extends JSExpression, PsiPolyVariantReference, PsiQualifiedReference {
  @Nullable
  @Override
  JSExpression getQualifier();

  @Nullable
  PsiElement getReferenceNameElement();
}
