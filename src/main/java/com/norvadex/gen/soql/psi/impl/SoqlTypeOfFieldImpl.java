/*
 * PSI node for a SOQL TYPEOF field. Visitors reach it through the two accept overloads, and its
 * single accessor returns the qualified-reference child.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlTypeOfField;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlTypeOfFieldImpl extends ASTWrapperPsiElement implements SoqlTypeOfField {

    public SoqlTypeOfFieldImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitTypeOfField(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public SoqlQualifiedRef getQualifiedRef() {
        // Searches direct children only and takes the first match; callers rely on the non-null
        // contract instead of checking for null.
        SoqlQualifiedRef ref = findNotNullChildByClass(SoqlQualifiedRef.class);
        return ref;
    }
}
