/*
 * A type-name reference element whose resolve delegate is fixed to the type delegate, so the base
 * class's type-specific fallback always applies. Renaming and binding parse a fresh type reference
 * with the new name and swap it into the tree. findLeftReference and findRightReference walk
 * siblings, skipping comments, whitespace and dots, to find neighbouring type references in a
 * dotted name such as Outer.Inner.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegate;
import com.norvadex.apex.psi.impl.resolve.ApexTypeResolveDelegate;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTypeReferenceImpl extends ApexPsiReferenceImpl<ApexTypeReferenceStub> implements ApexPsiTypeReference {

    public ApexPsiTypeReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiTypeReferenceImpl(@NotNull ApexTypeReferenceStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @NotNull
    @Override
    public ApexTypeResolveDelegate getResolveDelegate() {
        // createResolveDelegate always builds an ApexTypeResolveDelegate
        //noinspection ConstantConditions
        return (ApexTypeResolveDelegate) super.getResolveDelegate();
    }

    @Override
    protected ApexResolveDelegate createResolveDelegate() {
        // Each element gets its own delegate, bound to this reference.
        return new ApexTypeResolveDelegate(this);
    }

    @Override
    public PsiElement handleElementRename(String name) throws IncorrectOperationException {
        PsiElement node = this;
        // If the factory returns null, the tree is untouched and this element is returned.
        // Otherwise replace returns the copy actually inserted, and callers must use that copy in
        // place of this element.
        ApexTypeReference tempRef = ApexElementsFactory.createTypeReference(name, getProject());
        if (tempRef != null) {
            node = node.replace(tempRef);
        }
        return node;
    }

    @Override
    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Only a type declaration triggers a rename to its name; any other target is returned as
        // given, without changing the tree.
        if (element instanceof ApexPsiTypeDeclaration) {
            element = handleElementRename(((ApexPsiTypeDeclaration)element).getName());
        }
        return element;
    }

    @Nullable
    @Override
    public ApexPsiTypeReference findLeftReference() {
        return findLeftReferenceFor(this);
    }

    @Nullable
    @Override
    public ApexPsiTypeReference findLeftReferenceFor(@NotNull PsiElement reference) {
        // Dots are stepped over and the first non-dot sibling must be a type reference, or the
        // search stops. For A.B at B, the dot is skipped and A is returned; a type reference
        // directly before, with no dot, is returned too.
        PsiElement prevSibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(reference, true);
        while (prevSibling != null) {
            if (SFResolveHelper.isDot(prevSibling)) {
                prevSibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(prevSibling, true);
            } else if (prevSibling instanceof ApexPsiTypeReference) {
                return (ApexPsiTypeReference) prevSibling;
            } else {
                break;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public PsiElement findRightReference() {
        // Mirrors findLeftReferenceFor to the right, but always starts from this element and
        // returns the match as a plain PsiElement.
        PsiElement nextSibling = SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(this, true);
        while (nextSibling != null) {
            if (SFResolveHelper.isDot(nextSibling)) {
                nextSibling = SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(nextSibling, true);
            } else if (nextSibling instanceof ApexPsiTypeReference) {
                return nextSibling;
            } else {
                break;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Uses getName, so stub-backed elements print without loading the AST.
        return "PsiApexTypeReference:" + getName();
    }
}
