/*
 * Implements the stub-backed entity reference element, covering rename, binding, and navigation to
 * the qualifier before it and the element after it in a dotted chain. Resolution goes through an
 * ApexEntityResolveDelegate built by createResolveDelegate, which getResolveDelegate narrows by
 * cast. Renaming rebuilds the reference from text through the elements factory and swaps it into
 * the tree, and bindToElement reuses that path for field declarations only. Both navigation
 * methods walk siblings while skipping whitespace and comments.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexEntityResolveDelegate;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegate;
import com.norvadex.apex.stubs.impl.ApexEntityReferenceStub;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiEntityReferenceImpl extends ApexPsiReferenceImpl<ApexEntityReferenceStub> implements ApexPsiEntityReference {

    public ApexPsiEntityReferenceImpl(@NotNull ASTNode node) {
        super(node);
    }

    public ApexPsiEntityReferenceImpl(@NotNull ApexEntityReferenceStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }

    @Override
    @NotNull
    public ApexEntityResolveDelegate getResolveDelegate() {
        // The cast relies on createResolveDelegate returning an ApexEntityResolveDelegate; a
        // subclass overriding it with another delegate type would make this throw.
        return (ApexEntityResolveDelegate) super.getResolveDelegate();
    }

    @Override
    protected ApexResolveDelegate createResolveDelegate() {
        return new ApexEntityResolveDelegate(this);
    }

    @Override
    public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
        final PsiElement reference = this;
        // The factory builds a fresh reference from the new name; when it returns null, this
        // element is returned unchanged.
        ApexEntityReference memberReference = ApexElementsFactory.createEntityReference(newElementName, getProject());
        // replace returns the inserted copy, so the caller gets the new element rather than this
        // one, which is now detached.
        if (memberReference != null)
            return reference.replace(memberReference);
        return reference;
    }

    public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
        // Only field declarations are bound, by renaming to the field's name; any other target is
        // returned as is and this reference is left untouched.
        if (element instanceof ApexPsiFieldDeclaration) {
            return handleElementRename(((ApexPsiFieldDeclaration) element).getName());
        } else
            return element;
    }

    @Override
    @Nullable
    public PsiElement findLeftReference() {
        return findLeftReferenceFor(this);
    }

    @Override
    @Nullable
    public PsiElement findLeftReferenceFor(@NotNull PsiElement reference) {
        // Walk back over dots to the qualifier expression in front of the reference
        PsiElement current = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(reference, true);
        while (current != null) {
            // Dots are stepped over, so in a.b the walk starting from b lands on a.
            if (SFResolveHelper.isDot(current)) {
                current = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(current, true);
            } else if (current instanceof ApexCallMethodExpression)
                return current;
            else if (current instanceof ApexNewInstanceExpression)
                return current;
            else if (current instanceof ApexArrayAccessExpression)
                return current;
            else if (current instanceof ApexParenthesizedExpression) {
                return current;
            } else if (current instanceof ApexReferenceExpression) {
                // A qualifier that is itself a reference expression yields its inner entity
                // reference, not the wrapping expression.
                return ((ApexReferenceExpression) current).getEntityReference();
            }
            else if (current instanceof ApexLiteralExpression) {
                return current;
            }
            else if (current instanceof ApexSoqlExpression) {
                return current;
            }
            else if (current instanceof ApexThisExpression) {
                return current;
            }
            else if (current instanceof ApexSuperExpression) {
                return current;
            }
            else if (current instanceof ApexClassObjectAccessExpression)
                return current;
            else {
                // Any sibling kind not listed ends the search with no qualifier; the loop repeats
                // only on dots.
                return null;
            }
        }
        // Reached when nothing but dots, whitespace or comments precede the reference.
        return null;
    }

    @Override
    @Nullable
    public PsiElement findRightReference() {
        // The scan starts after the parent rather than after this element, since the reference is
        // nested in a wrapping expression whose siblings form the chain.
        PsiElement current = SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(getParent(), true);
        while (current != null) {
            // Dots and argument lists are stepped over, so in foo(x).bar the result is the element
            // for bar.
            if (SFResolveHelper.isDot(current) || current instanceof ApexArguments) {
                current = SFResolveHelper.getNextSiblingSkipCommentsAndWSpaces(current, true);
            } else {
                return current;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Label for PSI tree views and debugging, built from getName.
        return "PsiApexEntityReference:" + getName();
    }
}
