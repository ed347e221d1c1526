// Stand-in for IntelliJ Platform's AnnotationHolder (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.annotation;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotationHolder {
  Annotation createErrorAnnotation(@NotNull PsiElement element, @Nullable String message);

  Annotation createErrorAnnotation(@NotNull TextRange range, @Nullable String message);

  Annotation createWarningAnnotation(@NotNull PsiElement element, @Nullable String message);

  Annotation createWeakWarningAnnotation(@NotNull PsiElement element, @Nullable String message);

  Annotation createAnnotation(@NotNull HighlightSeverity severity, @NotNull TextRange range, @Nullable String message);
}
