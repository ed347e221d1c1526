// Stand-in for IntelliJ Platform's ExternalDocumentationProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.documentation;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface ExternalDocumentationProvider {

  @Nullable
  String fetchExternalDocumentation(Project project, PsiElement element, List<String> docUrls);

  boolean hasDocumentationFor(PsiElement element, PsiElement originalElement);

  boolean canPromptToConfigureDocumentation(PsiElement element);

  void promptToConfigureDocumentation(PsiElement element);
}
