/*
 * Resolves a dotted SOQL reference chain through its final segment and turns the resolved element
 * into an SObject type. resolve() takes the last entry of the subclass-supplied reference list and
 * delegates to it. resolveType and resolveToElementOfType both build on resolve(), so the meaning
 * of the whole chain comes from its last segment.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.sf.lang.SFPsiTypeDeclaration;
import com.norvadex.sf.lang.SFPsiTypedElement;
import com.norvadex.soql.psi.SoqlPsiQualifiedRef;
import com.norvadex.soql.psi.SoqlPsiReference;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlPsiQualifiedRefImpl extends ASTWrapperPsiElement implements SoqlPsiQualifiedRef {
    public SoqlPsiQualifiedRefImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public ApexPsiSObject resolveType() {
        // Three cases give a type: the element is itself an SObject, it is a relationship that
        // supplies its SOQL type, or it is a typed element whose declared type is an SObject.
        // Anything else, including an unresolved null, gives null.
        PsiElement resolve = resolve();
        if (resolve instanceof ApexPsiSObject) {
            return (ApexPsiSObject) resolve;
        } else if (resolve instanceof ApexPsiSObjectRelationship) {
            return ((ApexPsiSObjectRelationship) resolve).getSoqlType();
        } else if (resolve instanceof SFPsiTypedElement) {
            SFPsiTypeDeclaration type = ((SFPsiTypedElement) resolve).getTypeClass();
            // A typed element whose declared type is not an SObject yields null rather than a
            // wrong cast.
            return type instanceof ApexPsiSObject ? (ApexPsiSObject) type : null;
        }
        return null;
    }

    @Override
    @Nullable
    public PsiElement resolve() {
        SoqlPsiReference psiReference = getLastRef();
        return psiReference != null ? psiReference.resolve() : null;
    }

    @Nullable
    @Override
    public <T extends PsiElement> T resolveToElementOfType(@NotNull Class<T> ofType) {
        PsiElement resolved = resolve();
        // isInstance(null) is false, so an unresolved reference returns null instead of failing
        // the cast.
        if (ofType.isInstance(resolved)) {
            //noinspection unchecked
            return (T) resolved;
        }
        return null;
    }

    @Override
    @Nullable
    public SoqlPsiReference getLastRef() {
        // For a chain such as a.b.c this returns the reference for c. An empty list returns null.
        return getReferenceList().isEmpty() ? null : (SoqlPsiReference) getReferenceList().get(getReferenceList().size() - 1);
    }

    @NotNull
    public abstract List<SoqlReference> getReferenceList();
}
