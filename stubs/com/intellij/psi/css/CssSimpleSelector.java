// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css;

import com.intellij.psi.PsiElement;
import com.intellij.psi.css.resolve.CssResolver;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CssSimpleSelector extends PsiElement {
  /** Whether the selector matches the tag, with the attribute names the resolver says. */
  boolean isMatch(@NotNull XmlTag tag, @NotNull CssResolver resolver, @Nullable Object context);
}
