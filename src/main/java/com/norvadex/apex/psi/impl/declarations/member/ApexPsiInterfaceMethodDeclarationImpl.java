package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Implementation for interface methods.
 * If the method has no name identifier, it has no name and its text offset is
 * the start of the method instead of the offset of the method name.
 * Interface methods are implicitly global or public when the owning type is.
 */
public abstract class ApexPsiInterfaceMethodDeclarationImpl extends ApexPsiMethodDeclarationImpl implements ApexPsiMethodDeclaration {

    public ApexPsiInterfaceMethodDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiInterfaceMethodDeclarationImpl(@NotNull ApexMethodDeclarationStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    @Nullable
    @Override
    public String getName() {
        // The null check comes first because the inherited lookup reads the name identifier's text
        // outside stub mode and has no null guard of its own.
        PsiElement nameIdentifier = getNameIdentifier();
        return (nameIdentifier != null) ? super.getName() : null;
    }

    @Override
    public int getTextOffset() {
        PsiElement nameIdentifier = getNameIdentifier();
        // Without a name identifier the offset falls back to the node start, so navigation lands
        // on the declaration instead of failing.
        return (nameIdentifier != null) ? super.getTextOffset() : getNode().getStartOffset();
    }

    @Override
    protected boolean hasImplicitModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifier) {
        // A member with no owning type gets no implicit modifier at all.
        ApexPsiTypeDeclaration declaration = getOwner();
        if (declaration == null) {
            return false;
        }
        // Only global and public are inherited, and only when the owning type carries that same
        // modifier; the comparison ignores case, so "Global" matches too.
        return ("global".equalsIgnoreCase(modifier) && declaration.hasModifier("global")) ||
                ("public".equalsIgnoreCase(modifier) && declaration.hasModifier("public"));
    }
}
