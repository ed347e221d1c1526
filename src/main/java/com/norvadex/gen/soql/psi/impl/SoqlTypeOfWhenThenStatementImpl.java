/*
 * PSI node for one WHEN…THEN branch of a TYPEOF statement. The branch's object type is its first
 * qualified-reference child, and its fields are all of its field-reference children in source
 * order.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlTypeOfWhenThenStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlTypeOfWhenThenStatementImpl extends ASTWrapperPsiElement implements SoqlTypeOfWhenThenStatement {

    public SoqlTypeOfWhenThenStatementImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitTypeOfWhenThenStatement(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SoqlFieldRef> getWhenField() {
        // Only direct children are collected; with no field references the result is an empty list
        // rather than null.
        List<SoqlFieldRef> soqlFieldRefs = PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlFieldRef.class);
        return soqlFieldRefs;
    }

    @Override
    @Nullable
    public SoqlQualifiedRef getWhenObjectType() {
        // Null when there is no qualified-reference child; if there are several, the first in
        // source order is returned.
        return findChildByClass(SoqlQualifiedRef.class);
    }
}
