/*
 * A base reference that holds a target resolved in advance, along with the source element, the
 * text range within it and a soft flag. resolve returns the stored target, and isReferenceTo
 * compares against it. The referenced text is cut from the element's value using the range.
 * Renaming rewrites that range through the element's manipulator, while bindToElement returns
 * null.
 */
package com.norvadex.visualforce.providers;

import com.intellij.codeInsight.daemon.EmptyResolveMessageProvider;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.LocalQuickFixProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulator;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseVFReference implements PsiReference, EmptyResolveMessageProvider, LocalQuickFixProvider {

    private final PsiElement myPsiElement;
    /**
     * Measured from the start of the element, not from the start of its value text.
     */
    private final TextRange myRange;
    private final boolean mySoft;
    /**
     * Fixed at construction and may be null, in which case resolve returns null and isReferenceTo
     * is false.
     */
    private final PsiElement myReferencedElement;

    public BaseVFReference(PsiElement element, TextRange range, boolean soft, PsiElement referencedElement) {
        this.myPsiElement = element;
        this.myRange = range;
        this.mySoft = soft;
        this.myReferencedElement = referencedElement;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        return this.myReferencedElement;
    }

    /**
     * No quick fixes are offered by default; subclasses may override this.
     */
    @Nullable
    public LocalQuickFix[] getQuickFixes() {
        return LocalQuickFix.EMPTY_ARRAY;
    }

    @Override
    public PsiElement getElement() {
        return this.myPsiElement;
    }

    @Override
    public TextRange getRangeInElement() {
        return this.myRange;
    }

    @NotNull protected Project getProject() {
        @NotNull Project project = myPsiElement.getProject();

        return project;
    }

    @NotNull
    @Override
    public String getCanonicalText() {
        @NotNull String text = getText();

        return text;
    }

    @NotNull
    public String getText() {
        // The range is in element coordinates while the value text starts at valueOffset, so both
        // bounds are shifted. For example, a quoted "Account" with a value offset of 1 and a range
        // of 1 to 8 gives the substring 0 to 7.
        final int valueOffset = ElementManipulators.getOffsetInElement(getElement());
        final String text = ElementManipulators.getValueText(this.myPsiElement);

        @NotNull String substring = text.substring(this.myRange.getStartOffset() - valueOffset, this.myRange.getEndOffset() - valueOffset);

        return substring;
    }

    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        // Without an element or a manipulator, the element is returned unchanged.
        if (this.myPsiElement != null) {
            ElementManipulator<PsiElement> manipulator = ElementManipulators.getManipulator(this.myPsiElement);
            if (manipulator != null) {
                return manipulator.handleContentChange(this.myPsiElement, this.getRangeInElement(), newElementName);
            }
        }
        return this.myPsiElement;
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        return null;
    }

    /**
     * Matches only the single stored target, using equals.
     */
    public boolean isReferenceTo(PsiElement element) {
        return myReferencedElement != null && myReferencedElement.equals(element);
    }

    public boolean isSoft() {
        return this.mySoft;
    }

}
