// Stand-in for IntelliJ Platform's CompositeDocumentationProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;

import java.util.List;

public class CompositeDocumentationProvider {

  /** True when the provider gives at least one documentation URL for the element. */
  public static boolean hasUrlsFor(AbstractDocumentationProvider provider, PsiElement element, PsiElement originalElement) {
    List<String> urls = provider.getUrlFor(element, originalElement);
    return urls != null && !urls.isEmpty();
  }
}
