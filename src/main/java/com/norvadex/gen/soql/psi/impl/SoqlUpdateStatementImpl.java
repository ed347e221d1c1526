/*
 * PSI node for an UPDATE clause that exposes the values it lists as a list of update-value
 * children. Visitors dispatch through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlUpdateStatement;
import com.norvadex.gen.soql.psi.SoqlUpdateValue;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlUpdateStatementImpl extends ASTWrapperPsiElement implements SoqlUpdateStatement {

    public SoqlUpdateStatementImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitUpdateStatement(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SoqlUpdateValue> getUpdateValueList() {
        // Collects only the direct children that are update values, in source order, so keywords
        // and separators are skipped; a clause with no values yields an empty list, not null.
        List<SoqlUpdateValue> soqlUpdateValues = PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlUpdateValue.class);
        return soqlUpdateValues;
    }
}
