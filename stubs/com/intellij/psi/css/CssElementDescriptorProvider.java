// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Says, for the markup of a context, what reference a class name in a style attribute gets. */
public abstract class CssElementDescriptorProvider {
  public static final ExtensionPointName<CssElementDescriptorProvider> EP_NAME = ExtensionPointName.create("com.intellij.css.elementDescriptorProvider");

  public abstract boolean isMyContext(@Nullable PsiElement element);

  @NotNull
  public abstract PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive);
}
