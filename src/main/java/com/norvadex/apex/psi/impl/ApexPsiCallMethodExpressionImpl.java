/*
 * Derives the entity reference of a method call from its callee expression, which subclasses
 * supply through getExpression, so callers can resolve the called member.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiCallMethodExpression;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.impl.ApexExpressionImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class ApexPsiCallMethodExpressionImpl extends ApexExpressionImpl implements ApexPsiCallMethodExpression {

    public ApexPsiCallMethodExpressionImpl(ASTNode node) {
        super(node);
    }

    @Nullable
    public ApexPsiEntityReference getEntityRef() {
        ApexExpression expr = getExpression();
        // Only a callee that is a reference expression carries an entity reference; every other
        // callee kind, such as a parenthesized or array access expression, yields null.
        if (expr instanceof ApexReferenceExpression)
            return ((ApexReferenceExpression) expr).getEntityReference();
        return null;
    }

    @NotNull
    protected abstract ApexExpression getExpression();
}
