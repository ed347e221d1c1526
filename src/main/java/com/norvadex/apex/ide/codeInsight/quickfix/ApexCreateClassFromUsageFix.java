package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that creates a top-level type named after an unresolved reference, in its own file with
 * its metadata file, in the project's classes folder (or beside the current file).
 */
public class ApexCreateClassFromUsageFix extends ApexCreateClassFromUsageBaseFix {
    public ApexCreateClassFromUsageFix(@NotNull ApexCreateClassKind kind, @NotNull PsiReference ref) {
        super(kind, ref);
    }

    @NotNull
    @Override
    public String getText() {
        // The kind's display name and the class name both appear in the offered text.
        return ApexBundle.getText("create.class.from.usage.text", getKind().getName(), getClassName());
    }

    @Override
    public void applyFix(@NotNull PsiElement element) {
        // The kind decides which type is written. Placement and the metadata file are left to
        // ApexCreateFromUsageUtils.
        ApexCreateFromUsageUtils.createClass(element, getClassName(), getKind());
    }
}
