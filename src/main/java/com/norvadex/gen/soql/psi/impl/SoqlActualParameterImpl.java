/*
 * Wraps one parsed AST node as the PSI element for an actual parameter, giving callers its field
 * and field-value children and letting visitors dispatch on it. A SoqlVisitor receives
 * visitActualParameter, and any other visitor falls back to the base wrapper's handling.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlActualParameter;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFieldValue;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlActualParameterImpl extends ASTWrapperPsiElement implements SoqlActualParameter {

    public SoqlActualParameterImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitActualParameter(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlField getField() {
        // Returns the first direct child that is a SoqlField, or null if there is none;
        // getFieldValue looks up its own class the same way, so either or both may be null.
        return findChildByClass(SoqlField.class);
    }

    @Override
    @Nullable
    public SoqlFieldValue getFieldValue() {
        return findChildByClass(SoqlFieldValue.class);
    }

}
