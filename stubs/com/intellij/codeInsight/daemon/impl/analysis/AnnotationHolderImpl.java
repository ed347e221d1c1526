// Stand-in for IntelliJ Platform's AnnotationHolderImpl (not in the core jar): collects the annotations that annotators create.
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnnotationHolderImpl extends ArrayList<Annotation> implements AnnotationHolder {
  @Override
  public Annotation createErrorAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.ERROR, element.getTextRange(), message);
  }

  @Override
  public Annotation createErrorAnnotation(@NotNull TextRange range, @Nullable String message) {
    return createAnnotation(HighlightSeverity.ERROR, range, message);
  }

  @Override
  public Annotation createWarningAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WARNING, element.getTextRange(), message);
  }

  @Override
  public Annotation createWeakWarningAnnotation(@NotNull PsiElement element, @Nullable String message) {
    return createAnnotation(HighlightSeverity.WEAK_WARNING, element.getTextRange(), message);
  }

  @Override
  public Annotation createAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String message) {
    Annotation annotation = new Annotation(range.getStartOffset(), range.getEndOffset(), severity, message);
    add(annotation);
    return annotation;
  }
}
