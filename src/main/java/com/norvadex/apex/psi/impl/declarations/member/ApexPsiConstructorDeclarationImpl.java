/*
 * Implements an Apex constructor declaration on top of the shared member base, reading its name
 * from the stub when one exists and otherwise from the name identifier node. Parameters come from
 * the abstract getParameterList that subclasses supply; getFormalParameters copies them, and
 * hasParameters, the presentable parameter text and toString all build on that copy. Renaming is
 * passed to ApexRenameHelper, and the owner is narrowed to a class declaration.
 */
package com.norvadex.apex.psi.impl.declarations.member;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.ApexIconPatcher;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiMemberDeclarationImpl;
import com.norvadex.apex.psi.impl.util.ApexRenameHelper;
import com.norvadex.apex.psi.owner.ApexNameIdentifierOwner;
import com.norvadex.apex.stubs.impl.declarations.member.ApexConstructorDeclarationStub;
import com.norvadex.gen.apex.psi.ApexParameterList;

import icons.ApexGrammarIcons;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiConstructorDeclarationImpl extends ApexPsiMemberDeclarationImpl<ApexConstructorDeclarationStub> implements ApexPsiConstructorDeclaration, ApexNameIdentifierOwner {

    public ApexPsiConstructorDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiConstructorDeclarationImpl(@NotNull ApexConstructorDeclarationStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    public String getName() {
        ApexConstructorDeclarationStub stub = getStub();
        if(stub != null) return stub.getName();
        // Without a stub the name identifier must exist, because its text is read with no null
        // check.
        return getNameIdentifier().getText();
    }

    @Nullable
    @Override
    public ApexPsiClassDeclaration getOwner() {
        // The cast assumes a constructor's owner is always a class declaration; a null owner
        // passes through the cast unchanged.
        return (ApexPsiClassDeclaration) super.getOwner();
    }

    public PsiElement setName(@NonNls @NotNull String newName) throws IncorrectOperationException {
        return ApexRenameHelper.rename(newName, this);
    }

    public int getTextOffset() {
        // Using the name identifier's offset rather than the declaration start makes the element's
        // position point at the constructor name instead of its modifiers.
        return getNameIdentifier().getTextOffset();
    }

    public String toString() {
        // The parameter part is whatever buildParameterPresentableText makes of the copied formal
        // parameters, appended directly after the name.
        return "PsiApexConstructor: " + getName() + getParametersPresentableText();
    }

    public abstract ApexParameterList getParameterList();

    @NotNull
    public String getParametersPresentableText() {
        return buildParameterPresentableText(getFormalParameters());
    }

    @Nullable
    public Icon getElementIcon(final int flags) {
        return ApexIconPatcher.getMemberIcon(this, ApexGrammarIcons.Method_logo);
    }

    public boolean hasParameters() {
        final List<ApexPsiParameter> parameters = getFormalParameters();
        // True only for a non-null, non-empty list, so a constructor declared with empty
        // parentheses gives false.
        return parameters != null && !parameters.isEmpty();
    }

    @NotNull
    public List<ApexPsiParameter> getFormalParameters() {
        // A new ArrayList is built from the node's parameters, so callers may add or remove
        // entries without changing the list held by the parameter list node.
        return new ArrayList<>(getParameterList().getParameterList());
    }
}
