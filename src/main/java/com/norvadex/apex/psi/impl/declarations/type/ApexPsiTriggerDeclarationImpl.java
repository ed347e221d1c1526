/*
 * Provides the PSI behaviour shared by Apex trigger declarations, built either from a parsed AST
 * node or from a stub. Subclasses supply the raw body elements and the trigger's SObject clause.
 * This class unwraps the body elements into member and nested type declarations, and resolves the
 * SObject clause to its declaration. A trigger reports no modifier list.
 */
package com.norvadex.apex.psi.impl.declarations.type;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.ApexPsiModifierList;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.type.ApexTriggerDeclarationStub;
import com.norvadex.gen.apex.psi.ApexBlockOrClassBodyElement;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTriggerDeclarationImpl extends ApexPsiTypeDeclarationImpl<ApexTriggerDeclarationStub> implements ApexPsiTriggerDeclaration {

    public ApexPsiTriggerDeclarationImpl(@NotNull ASTNode node) {
        super(node);
    }


    /**
     * Stub-backed constructor; the AST-node constructor above serves parsed source.
     */
    public ApexPsiTriggerDeclarationImpl(@NotNull ApexTriggerDeclarationStub stub, @NotNull IStubElementType nodeType) {
        super(stub, nodeType);
    }


    /**
     * Follows the SObject clause, then its type reference, then the resolve target. A missing
     * clause, a missing reference, an unresolved reference or a target that is not an SObject each
     * give null.
     */
    @Nullable
    @Override
    public ApexPsiSObject getRelatedSObject() {
        ApexTriggerSObject sObject = getTriggerSObject();
        if (sObject == null) {
            return null;
        }

        ApexTypeReference reference = sObject.getTypeReference();
        if(reference == null){
            return null;
        }

        PsiElement resolved = reference.resolve();
        if(resolved instanceof ApexPsiSObject){
            return (ApexPsiSObject) resolved;
        }

        return null;
    }

    /**
     * Always null, so callers must handle a trigger having no modifier list.
     */
    @Nullable
    @Override
    public ApexPsiModifierList getModifierList() {
        return null;
    }

    /**
     * Each body element is a wrapper whose first child is the actual declaration; only first
     * children that are member declarations are kept, in source order. Other elements yield
     * nothing, and an empty body gives an empty list.
     */
    @NotNull
    @Override
    public List<? extends ApexPsiMemberDeclaration> getOwnMembers() {
        List<ApexPsiMemberDeclaration> result = new ArrayList<>();
        for (ApexBlockOrClassBodyElement next : getBlockOrClassBodyElementList()) {
            PsiElement realBodyElement = next.getFirstChild();
            if (realBodyElement instanceof ApexPsiMemberDeclaration) {
                result.add((ApexPsiMemberDeclaration) realBodyElement);
            }
        }
        return result;
    }

    /**
     * Same unwrapping as getOwnMembers, but keeps first children that are type declarations.
     */
    @NotNull
    @Override
    public List<ApexPsiTypeDeclaration> getInnerDeclaredTypes() {
        List<ApexPsiTypeDeclaration> result = new ArrayList<>();
        for (ApexBlockOrClassBodyElement next : getBlockOrClassBodyElementList()) {
            PsiElement realBodyElement = next.getFirstChild();
            if (realBodyElement instanceof ApexPsiTypeDeclaration) {
                result.add((ApexPsiTypeDeclaration) realBodyElement);
            }
        }

        return result;
    }

    /**
     * Implemented by subclasses; both list-building methods above scan it.
     */
    public abstract List<ApexBlockOrClassBodyElement> getBlockOrClassBodyElementList();

    /**
     * A null here makes getRelatedSObject return null.
     */
    @Nullable
    protected abstract ApexTriggerSObject getTriggerSObject();
}
