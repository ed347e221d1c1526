// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.impl.util.scheme;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CssElementDescriptorProviderImpl extends com.intellij.psi.css.CssElementDescriptorProvider {
  @Override
  public boolean isMyContext(@Nullable PsiElement element) {
    return true;
  }

  /** The reference for the class name between the offsets of the element. */
  @NotNull
  @Override
  public PsiReference getStyleReference(PsiElement element, int start, int end, boolean caseSensitive) {
    return new HtmlCssClassOrIdReference(element, start, end, caseSensitive, true);
  }
}
