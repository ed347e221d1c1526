// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.resolve;

import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.NotNull;

/** Which style sheets apply to a file besides those it links itself. */
public abstract class CssInclusionContext {
  public static final com.intellij.openapi.extensions.ExtensionPointName<CssInclusionContext> EP_NAME =
      com.intellij.openapi.extensions.ExtensionPointName.create("com.intellij.css.inclusionContext");

  @NotNull
  public abstract PsiFile[] getContextFiles(@NotNull PsiFile current);
}
