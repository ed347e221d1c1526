/*
 * PSI element for an argument list that exposes each direct SoqlActualParameter child and routes a
 * SoqlVisitor to visitArguments.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlActualParameter;
import com.norvadex.gen.soql.psi.SoqlArguments;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlArgumentsImpl extends ASTWrapperPsiElement implements SoqlArguments {

    public SoqlArgumentsImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitArguments(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SoqlActualParameter> getActualParameterList() {
        // The list holds direct children only, in tree order, and is empty, never null, when the
        // node has no parameters; a list with three parameters yields three elements that each
        // answer getField and getFieldValue.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlActualParameter.class);
    }

}
