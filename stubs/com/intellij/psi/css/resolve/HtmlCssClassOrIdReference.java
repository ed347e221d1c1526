// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A class name in a markup attribute; no style sheets are read here, so it resolves to nothing. */
public class HtmlCssClassOrIdReference extends PsiReferenceBase<PsiElement> {
  public HtmlCssClassOrIdReference(@NotNull PsiElement element, int start, int end, boolean caseSensitive, boolean soft) {
    super(element, new TextRange(start, end), soft);
  }

  @Nullable
  protected XmlAttribute getContextAttribute() {
    return PsiTreeUtil.getParentOfType(getElement(), XmlAttribute.class);
  }

  protected CssResolver getCssResolver() {
    return new CssResolver();
  }

  @Nullable
  @Override
  public PsiElement resolve() {
    return null;
  }
}
