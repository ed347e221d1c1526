package com.norvadex.apex.psi.impl.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.util.ApexNamesValidator;

import org.jetbrains.annotations.NotNull;

/**
 * Name checks for Apex: short names of qualified class names and identifier validity.
 */
public class PsiNameHelper {

  private final Project myProject;

  private PsiNameHelper(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static PsiNameHelper getInstance(@NotNull Project project) {
    // A new helper is made on every call; it holds nothing but the project.
    return new PsiNameHelper(project);
  }

  /**
   * The part after the last dot, e.g. "Inner" for "Outer.Inner"; a name without dots is returned
   * as is.
   */
  @NotNull
  public static String getShortClassName(@NotNull String referenceText) {
    // Whitespace around the text is trimmed first, e.g. " Outer.Inner " gives "Inner".
    return StringUtil.getShortName(referenceText.trim());
  }

  public boolean isIdentifier(@NotNull String text) {
    return ApexNamesValidator.getInstance().isIdentifier(text, myProject);
  }
}
