/*
 * Models one declarator in a local variable declaration, pairing a required name with an optional
 * initializer expression. Apex visitors are routed to their local-declarator callback, and the
 * shared variable behaviour comes from the parent class.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiVariableDeclaratorImpl;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexLocalVariableDeclaratorImpl extends ApexPsiVariableDeclaratorImpl implements ApexLocalVariableDeclarator {
    public ApexLocalVariableDeclaratorImpl(ASTNode node)
    {
        super(node);
    }

    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitLocalVariableDeclarator(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // The instanceof check sends Apex visitors to visitLocalVariableDeclarator; others use the
        // inherited accept.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public ApexExpression getExpression() {
        // Null when there is no initializer: `Integer x;` gives null, while `Integer x = 5;` gives
        // the expression `5`.
        return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
    }

    @Override
    @NotNull
    public PsiElement getNameIdentifier() {
        // The name token is mandatory for a declarator, so the lookup goes through notNullChild to
        // back the @NotNull return.
        PsiElement result = notNullChild(findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER));
        return result;
    }

}
