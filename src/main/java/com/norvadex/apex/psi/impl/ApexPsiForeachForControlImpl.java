/*
 * Gives the iterated expression of a for-each loop header by searching this node's children.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiForEachForControl;
import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

abstract public class ApexPsiForeachForControlImpl extends ASTWrapperPsiElement implements ApexPsiForEachForControl {

    public ApexPsiForeachForControlImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public ApexExpression getExpression() {
        // findChildByClass returns the first direct child of that class, or null when none is
        // present.
        return findChildByClass(ApexExpression.class);
    }
}
