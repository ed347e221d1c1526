// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.Nullable;

/** A tag of a doc comment, e.g. "@type Logger": its name without the "@" and its value, the word after it. */
public interface JSDocTag extends PsiElement {
  String getName();

  @Nullable
  PsiElement getValue();
}
