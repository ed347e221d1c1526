/*
 * Wraps a single literal expression and exposes each literal kind through its own getter. Boolean,
 * null and string literals have their own PSI types, while decimal, integer and long literals are
 * bare tokens found by element type. Callers test the getters in turn, since only the one matching
 * the literal is expected to be non-null.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBooleanLiteral;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexNullLiteral;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexLiteralExpressionImpl extends ApexExpressionImpl implements ApexLiteralExpression {
    public ApexLiteralExpressionImpl(ASTNode node)
    {
        super(node);
    }

    @Override
    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitLiteralExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // Apex visitors get visitLiteralExpression; any other visitor uses the inherited dispatch.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public ApexBooleanLiteral getBooleanLiteral() {
        // Non-null only for a boolean literal such as `true`.
        return PsiTreeUtil.getChildOfType(this, ApexBooleanLiteral.class);
    }

    @Override
    @Nullable
    public ApexNullLiteral getNullLiteral() {
        // Non-null only when the literal is `null`.
        return PsiTreeUtil.getChildOfType(this, ApexNullLiteral.class);
    }

    @Override
    @Nullable
    public ApexStringLiteral getStringLiteral() {
        // Non-null only for a quoted string literal.
        return PsiTreeUtil.getChildOfType(this, ApexStringLiteral.class);
    }

    @Override
    @Nullable
    public PsiElement getDecimalLiteral() {
        // Numeric kinds have no wrapper type, so the raw token is located by its element type.
        return findChildByType(ApexElementTypeHolder.DECIMAL_LITERAL);
    }

    @Override
    @Nullable
    public PsiElement getIntegerLiteral() {
        // For a literal like `42` this returns that token, while the other getters return null.
        return findChildByType(ApexElementTypeHolder.INTEGER_LITERAL);
    }

    @Override
    @Nullable
    public PsiElement getLongLiteral() {
        // Picks out the long literal token when the expression is one.
        return findChildByType(ApexElementTypeHolder.LONG_LITERAL);
    }

}
