/*
 * Represents an instanceof expression, which pairs an operand expression with the type it is
 * tested against. Visitors are dispatched the same way as in the other Apex elements, and both
 * parts are required children.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexInstanceofExpression;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexInstanceofExpressionImpl extends ApexExpressionImpl implements ApexInstanceofExpression {
    public ApexInstanceofExpressionImpl(ASTNode node)
    {
        super(node);
    }

    @Override
    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitInstanceofExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // Non-Apex visitors fall through to the inherited accept so generic tree walks still see
        // this node.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public ApexExpression getExpression() {
        // The first direct child that is an ApexExpression is the left operand, so for `obj
        // instanceof Account` this returns `obj`; notNullChild backs the @NotNull contract when it
        // is missing.
        ApexExpression result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexExpression.class));
        return result;
    }

    @Override
    @NotNull
    public ApexType getType() {
        // The tested type comes from the first ApexType child, for example `Account` in the case
        // above.
        ApexType result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
        return result;
    }

}
