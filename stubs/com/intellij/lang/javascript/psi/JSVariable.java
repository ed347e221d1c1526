// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiNamedElement;
import org.jetbrains.annotations.Nullable;

public interface JSVariable extends JSElement, PsiNamedElement {
  @Nullable
  JSExpression getInitializer();
}
