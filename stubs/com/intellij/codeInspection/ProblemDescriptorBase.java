// Stand-in for IntelliJ Platform's ProblemDescriptorBase (not in the core jar): the problem descriptor that the
// inspection manager creates.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stores the values it is built with and returns them unchanged, holding the PSI elements
 * themselves rather than pointers to them.
 */
public class ProblemDescriptorBase implements ProblemDescriptor {
  private final PsiElement myStartElement;
  private final PsiElement myEndElement;
  private final String myDescriptionTemplate;
  private final ProblemHighlightType myHighlightType;
  private final TextRange myRangeInElement;
  private final LocalQuickFix[] myFixes;

  public ProblemDescriptorBase(@NotNull PsiElement startElement, @NotNull PsiElement endElement, @NotNull String descriptionTemplate,
                               @Nullable LocalQuickFix[] fixes, @NotNull ProblemHighlightType highlightType, @Nullable TextRange rangeInElement) {
    myStartElement = startElement;
    myEndElement = endElement;
    myDescriptionTemplate = descriptionTemplate;
    myFixes = fixes;
    myHighlightType = highlightType;
    myRangeInElement = rangeInElement;
  }

  /**
   * This stub always returns the start element, whereas the platform class returns the common
   * parent of the start and end elements when they differ.
   */
  @Override
  public PsiElement getPsiElement() {
    return myStartElement;
  }

  @Override
  public PsiElement getStartElement() {
    return myStartElement;
  }

  @Override
  public PsiElement getEndElement() {
    return myEndElement;
  }

  @Nullable
  @Override
  public TextRange getTextRangeInElement() {
    return myRangeInElement;
  }

  @NotNull
  @Override
  public String getDescriptionTemplate() {
    return myDescriptionTemplate;
  }

  @NotNull
  @Override
  public ProblemHighlightType getHighlightType() {
    return myHighlightType;
  }

  @Nullable
  @Override
  public LocalQuickFix[] getFixes() {
    return myFixes;
  }
}
