// Stand-in for IntelliJ Platform's AbstractDocumentationProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.documentation;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractDocumentationProvider {

  @Nullable
  public String getQuickNavigateInfo(PsiElement element, PsiElement originalElement) {
    return null;
  }

  @Nullable
  public List<String> getUrlFor(PsiElement element, PsiElement originalElement) {
    return null;
  }

  @Nullable
  public String generateDoc(PsiElement element, @Nullable PsiElement originalElement) {
    return null;
  }

  @Nullable
  public PsiElement getDocumentationElementForLink(PsiManager psiManager, String link, PsiElement context) {
    return null;
  }
}
