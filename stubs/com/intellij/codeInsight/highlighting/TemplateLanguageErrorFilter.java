// Stand-in for IntelliJ Platform's TemplateLanguageErrorFilter (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.highlighting;

import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.templateLanguages.TemplateLanguageFileViewProvider;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;

/**
 * Hides the data language's parse errors (the markup's) that the template's own tokens cause: an error in a file of
 * the given view provider whose template-language tree has one of the tokens at the error or just before it.
 */
public abstract class TemplateLanguageErrorFilter extends HighlightErrorFilter {
  private final TokenSet myTemplateExpressionStartTokens;
  private final Class<? extends TemplateLanguageFileViewProvider> myProviderClass;

  protected TemplateLanguageErrorFilter(@NotNull TokenSet templateExpressionStartTokens, @NotNull Class<? extends TemplateLanguageFileViewProvider> providerClass) {
    myTemplateExpressionStartTokens = templateExpressionStartTokens;
    myProviderClass = providerClass;
  }

  @Override
  public boolean shouldHighlightErrorElement(@NotNull PsiErrorElement element) {
    FileViewProvider viewProvider = element.getContainingFile().getViewProvider();
    if (!myProviderClass.isInstance(viewProvider) || element.getLanguage() == viewProvider.getBaseLanguage()) return true;
    PsiFile templateFile = viewProvider.getPsi(viewProvider.getBaseLanguage());
    int offset = element.getTextRange().getStartOffset();
    for (int at : new int[]{offset, offset - 1}) {
      PsiElement leaf = at < 0 ? null : templateFile.findElementAt(at);
      if (leaf != null && myTemplateExpressionStartTokens.contains(leaf.getNode().getElementType())) return false;
    }
    return true;
  }
}
