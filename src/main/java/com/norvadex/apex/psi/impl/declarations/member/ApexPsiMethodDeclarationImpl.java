/*
 * Shared PSI behaviour for Apex method declarations backed either by a stub or by a parsed AST
 * node. Name reads use the stub when one is present and otherwise fall back to the name
 * identifier's text. Parameters come from the parameter-list child, found through the stub or the
 * PSI tree. Presentation, icon and toString are built on these accessors, and at this level
 * private is the only modifier that can be implicit.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.ide.util.ApexPsiFormatUtil;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypedElementImpl;
import com.norvadex.apex.psi.impl.util.ApexItemPresentation;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.apex.stubs.ApexStubElementsHolder;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;
import com.norvadex.gen.apex.psi.ApexParameterList;

import icons.ApexGrammarIcons;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiMethodDeclarationImpl extends ApexPsiTypedElementImpl<ApexMethodDeclarationStub> implements ApexPsiMethodDeclaration, ApexNameIdentifierOwner {

    public ApexPsiMethodDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiMethodDeclarationImpl(@NotNull ApexMethodDeclarationStub stub, @NotNull IStubElementType type) {
        super(stub, type);
    }

    @Nullable
    @Override
    public String getName() {
        ApexMethodDeclarationStub stub = getStub();
        if (stub != null) {
            return stub.getName();
        }
        // Without a stub the name identifier is expected to be non-null; the interface-method
        // subclass overrides this for declarations that can lack one.
        return getNameIdentifier().getText();
    }

    @Override
    public PsiElement setName(@NonNls @NotNull String name) throws IncorrectOperationException {
        // Renaming is delegated to the same helper that property declarations use, and the element
        // it returns is passed back.
        return ApexRenameHelper.rename(name, this);
    }

    @Override
    public boolean hasParameters() {
        // getFormalParameters returns an empty list rather than null when there is no parameter
        // list, so this is true only when at least one parameter exists.
        return getFormalParameters() != null && !getFormalParameters().isEmpty();
    }

    @NotNull
    @Override
    public List<ApexPsiParameter> getFormalParameters() {
        // getStubOrPsiChild reads the child from the stub tree when one is loaded and from the AST
        // otherwise.
        ApexParameterList parameterList = getStubOrPsiChild(ApexStubElementsHolder.PARAMETER_LIST);
        // A missing parameter list becomes an empty list, so callers can iterate without null
        // checks.
        return parameterList != null ? parameterList.getFormalParameters() : Collections.emptyList();
    }

    @Override
    public int getTextOffset() {
        PsiElement nameIdentifier = getNameIdentifier();
        // The offset points at the method name rather than the declaration start, so navigation
        // lands on the name. The interface-method subclass falls back to the node start when there
        // is no name.
        return nameIdentifier.getTextOffset();
    }

    public ItemPresentation getPresentation() {
        final ApexPsiMethodDeclarationImpl methodDeclaration = this;
        return new ApexItemPresentation(methodDeclaration) {

            @Nullable
            public Icon getIcon(boolean isLocationString) {
                return methodDeclaration.getIcon(0);
            }

            @Nullable
            @Override
            public String getPresentableText() {
                return ApexPsiFormatUtil.formatMethod(methodDeclaration, 257);
            }

            @Nullable
            @Override
            public String getLocationString() {
                ApexPsiTypeDeclaration typeDeclaration = methodDeclaration.getOwner();
                // The location reads as "in" plus the owning type's name, e.g. "in Account" for a
                // method declared in Account. It is null when there is no owner.
                return (typeDeclaration != null) ? "in " + typeDeclaration.getName() : null;
            }
        };
    }

    @Nullable
    @Override
    public Icon getIcon(int flags) {
        return ApexIconPatcher.getMemberIcon(this, ApexGrammarIcons.Method_logo);
    }

    @Override
    public String toString() {
        // String concatenation prints a null name as "null", e.g. a method foo gives
        // PsiApexMethod: foo followed by the parameter text.
        return "PsiApexMethod: " + getName() + getParametersPresentableText();
    }

    @NotNull
    @Override
    public String getParametersPresentableText() {
        return buildParameterPresentableText(getFormalParameters());
    }

    @Override
    protected boolean hasImplicitModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifier) {
        // Only private can be implied here, and only when hasImplicitAccessModifier holds; global
        // and public are never implied at this level, unlike the interface-method override.
        return "private".equalsIgnoreCase(modifier) && hasImplicitAccessModifier();
    }
}
