/*
 * Models an Apex new-instance expression and exposes the constructor's type reference only when
 * the expression has a class creator, which subclasses supply.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiNewInstanceExpression;
import com.norvadex.apex.psi.ApexPsiQualifiedTypeRef;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.gen.apex.psi.ApexClassCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiNewInstanceExpressionImpl extends ASTWrapperPsiElement implements ApexPsiNewInstanceExpression {

    public ApexPsiNewInstanceExpressionImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public ApexPsiTypeReference getConstructorRef() {
        ApexPsiQualifiedTypeRef ref = getQualifiedTypeRef();
        // Both the class creator and the qualified type must be present; the result is the
        // qualified type's last reference, otherwise null.
        return (getClassCreator() != null && ref != null) ? ref.getLastRef() : null;
    }

    protected abstract ApexClassCreator getClassCreator();
}
