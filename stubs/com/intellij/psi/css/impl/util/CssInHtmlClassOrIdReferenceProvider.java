// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.impl.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.css.CssElementDescriptorProvider;
import com.intellij.psi.css.resolve.HtmlCssClassOrIdReference;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.ProcessingContext;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One soft class-name reference per space-separated name in the attribute value, made by the descriptor provider of the markup's context. */
public class CssInHtmlClassOrIdReferenceProvider extends PsiReferenceProvider {
  /**
   * Every value is split into class names here, whatever the attribute; the platform provider
   * gives the value of an id attribute a single id reference instead.
   */
  private static final Pattern NAME = Pattern.compile("[^\\s{}!#]+");

  @NotNull
  @Override
  public PsiReference[] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    if (!(element instanceof XmlAttributeValue)) return PsiReference.EMPTY_ARRAY;
    String value = ((XmlAttributeValue) element).getValue();
    if (value.contains("{!") || value.contains("{#")) return PsiReference.EMPTY_ARRAY;
    int offset = ((XmlAttributeValue) element).getValueTextRange().getStartOffset() - element.getTextRange().getStartOffset();
    List<PsiReference> references = new ArrayList<>();
    for (Matcher matcher = NAME.matcher(value); matcher.find(); ) {
      references.add(styleReference(element, offset + matcher.start(), offset + matcher.end()));
    }
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }

  private static PsiReference styleReference(@NotNull PsiElement element, int start, int end) {
    if (com.intellij.openapi.application.ApplicationManager.getApplication().getExtensionArea().hasExtensionPoint(CssElementDescriptorProvider.EP_NAME)) {
      for (CssElementDescriptorProvider provider : CssElementDescriptorProvider.EP_NAME.getExtensionList()) {
        if (provider.isMyContext(element)) return provider.getStyleReference(element, start, end, true);
      }
    }
    return new HtmlCssClassOrIdReference(element, start, end, true, true);
  }
}
