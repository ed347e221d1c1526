// Stand-in for IntelliJ Platform's HighlightErrorFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiErrorElement;
import org.jetbrains.annotations.NotNull;

/** Decides whether a parse error is shown. */
public abstract class HighlightErrorFilter {
  public static final ExtensionPointName<HighlightErrorFilter> EP_NAME = ExtensionPointName.create("com.intellij.highlightErrorFilter");

  public abstract boolean shouldHighlightErrorElement(@NotNull PsiErrorElement element);
}
