package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the fixes that create a type named after an unresolved reference; the kind of type and
 * its name are fixed when the fix is made, and a subclass says where the type goes.
 */
public abstract class ApexCreateClassFromUsageBaseFix extends LocalQuickFixOnPsiElement {
    private final ApexCreateClassKind myKind;
    private final String myClassName;

    protected ApexCreateClassFromUsageBaseFix(@NotNull ApexCreateClassKind kind, @NotNull PsiReference ref) {
        // The fix is bound to the reference element, and the reference's range within it gives the
        // name.
        super(ref.getElement());
        myKind = kind;
        // The name is the reference's own text, without its qualifier.
        myClassName = ref.getRangeInElement().substring(ref.getElement().getText());
    }

    @NotNull
    public ApexCreateClassKind getKind() {
        return myKind;
    }

    @NotNull
    public String getClassName() {
        return myClassName;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        // The text holds the kind and the name, so each such combination is its own family.
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        applyFix(startElement);
    }

    /**
     * Creates the type for the reference element.
     */
    public abstract void applyFix(@NotNull PsiElement element);
}
