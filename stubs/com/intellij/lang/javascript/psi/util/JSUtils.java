// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.util;

import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiQualifiedReference;
import org.jetbrains.annotations.Nullable;

public class JSUtils {
  /** For an argument list, or an element in one, the reference the called method is named by. */
  @Nullable
  public static PsiQualifiedReference getMethodNameIfInsideCall(@Nullable PsiElement element) {
    PsiElement list = element instanceof JSArgumentList ? element : element != null ? element.getParent() : null;
    if (!(list instanceof JSArgumentList) || !(list.getParent() instanceof JSCallExpression)) return null;
    PsiElement method = ((JSCallExpression) list.getParent()).getMethodExpression();
    return method instanceof JSReferenceExpression ? (JSReferenceExpression) method : null;
  }
}
