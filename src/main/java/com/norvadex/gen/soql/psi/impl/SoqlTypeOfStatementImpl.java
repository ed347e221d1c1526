/*
 * PSI node for a whole TYPEOF statement that exposes its parts by searching its direct children.
 * The subject field and the ELSE branch are optional and come back as null when absent. The
 * WHEN…THEN branches come back as a list in source order, which may be empty. Visitors dispatch
 * through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlTypeOfElseStatement;
import com.norvadex.gen.soql.psi.SoqlTypeOfField;
import com.norvadex.gen.soql.psi.SoqlTypeOfStatement;
import com.norvadex.gen.soql.psi.SoqlTypeOfWhenThenStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlTypeOfStatementImpl extends ASTWrapperPsiElement implements SoqlTypeOfStatement {

    public SoqlTypeOfStatementImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitTypeOfStatement(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // A SoqlVisitor gets the node-specific callback; any other visitor falls back to the
        // platform's generic element handling.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlTypeOfElseStatement getTypeOfElseStatement() {
        // Returns the first matching direct child or null, so a statement without an ELSE branch
        // yields null here.
        return findChildByClass(SoqlTypeOfElseStatement.class);
    }

    @Override
    @Nullable
    public SoqlTypeOfField getTypeOfField() {
        return findChildByClass(SoqlTypeOfField.class);
    }

    @Override
    @NotNull
    public List<SoqlTypeOfWhenThenStatement> getTypeOfWhenThenStatementList() {
        List<SoqlTypeOfWhenThenStatement> soqlTypeOfWhenThenStatements = PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlTypeOfWhenThenStatement.class);
        return soqlTypeOfWhenThenStatements;
    }
}
