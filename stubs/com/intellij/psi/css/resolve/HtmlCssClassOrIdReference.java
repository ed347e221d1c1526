// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.resolve;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReferenceBase;
import com.intellij.psi.css.CssClass;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A class name in a markup attribute: resolves to the class selector of that name in the style sheets the inclusion contexts give the file. */
public class HtmlCssClassOrIdReference extends PsiReferenceBase<PsiElement> {
  /**
   * The case flag is ignored here, so names always compare case-sensitively, unlike the CSS
   * plug-in's reference.
   */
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
    for (CssClass cssClass : classesInContext()) {
      if (cssClass.getName().equals(getValue())) return cssClass;
    }
    return null;
  }

  /** Each class name of the style sheets once. */
  @NotNull
  @Override
  public Object[] getVariants() {
    java.util.Map<String, CssClass> classes = new java.util.LinkedHashMap<>();
    for (CssClass cssClass : classesInContext()) classes.putIfAbsent(cssClass.getName(), cssClass);
    return classes.values().toArray();
  }

  private java.util.List<CssClass> classesInContext() {
    java.util.List<CssClass> classes = new java.util.ArrayList<>();
    if (!com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(CssInclusionContext.EP_NAME)) return classes;
    for (CssInclusionContext context : CssInclusionContext.EP_NAME.getExtensionList()) {
      for (com.intellij.psi.PsiFile styleSheet : context.getContextFiles(getElement().getContainingFile())) {
        if (styleSheet != null) classes.addAll(PsiTreeUtil.findChildrenOfType(styleSheet, CssClass.class));
      }
    }
    return classes;
  }
}
