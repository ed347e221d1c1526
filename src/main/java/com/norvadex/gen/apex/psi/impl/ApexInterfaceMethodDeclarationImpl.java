/*
 * Represents a method declared inside an interface, readable from a stub or from the AST. Its
 * modifier list and parameter list come from stub children, while the return type and name token
 * are taken from the AST. Apex visitors reach their interface-method callback through the two
 * accept overloads.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiInterfaceMethodDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexInterfaceMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexInterfaceMethodDeclarationImpl extends ApexPsiInterfaceMethodDeclarationImpl implements ApexInterfaceMethodDeclaration {
    public ApexInterfaceMethodDeclarationImpl(ASTNode node)
    {
        super(node);
    }

    public ApexInterfaceMethodDeclarationImpl(ApexMethodDeclarationStub stub, IStubElementType nodeType){
        // The stub type is shared with other method declarations, so interface methods reuse the
        // same index data.
        super(stub, nodeType);
    }

    public void accept(@NotNull ApexVisitor visitor)
    {
        visitor.visitInterfaceMethodDeclaration(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor)
    {
        // Falls back to the inherited accept so non-Apex visitors still traverse this node.
        if (visitor instanceof ApexVisitor) accept((ApexVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public ApexModifierList getModifierList() {
        // The modifier list must always be present; notNullChild backs the @NotNull contract.
        ApexModifierList result = notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
        return result;
    }

    @Override
    @Nullable
    public ApexParameterList getParameterList() {
        // A parameter list may be missing, so this returns null in that case rather than an empty
        // list.
        return PsiTreeUtil.getStubChildOfType(this, ApexParameterList.class);
    }

    @Override
    @NotNull
    public ApexType getType() {
        // The return type is the first ApexType child, for example `String` in `String
        // getName();`, read from the AST and not from the stub.
        ApexType result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
        return result;
    }

    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        // Returns null when no NAME_IDENTIFIER token is present among the children.
        return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
    }

}
