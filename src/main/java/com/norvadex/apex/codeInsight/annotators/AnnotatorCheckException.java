/*
 * Carries a failed annotator check as an exception: the element to mark, the message (kept as the
 * exception message) and an optional quick fix, all read back by the annotating visitor.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AnnotatorCheckException extends Exception {
    private final PsiElement myErrorElement;
    private LocalQuickFix myFix;

    public AnnotatorCheckException(@NotNull PsiElement errorElement, @NotNull String message) {
        // Delegates with a null fix, so getFix returns null and only the error is reported.
        this(errorElement, message, null);
    }

    public AnnotatorCheckException(@NotNull PsiElement errorElement, @NotNull String message, @Nullable LocalQuickFix quickFix) {
        super(message);
        myErrorElement = errorElement;
        myFix = quickFix;
    }

    @NotNull
    public PsiElement getErrorElement() {
        return myErrorElement;
    }

    @Nullable
    public LocalQuickFix getFix() {
        return myFix;
    }
}
