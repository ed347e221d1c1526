/*
 * Describes an SObject as a PSI type declaration that is also a named element. It exposes the
 * SObject's fields, describe pointers, methods, super type, relationships, child relationships and
 * record types, plus a name with a prefix that may be null. A nested helper reads that prefixed
 * name from any element that is either an SObject or an SObject field, and returns null for
 * anything else.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiSObject extends ApexPsiTypeDeclaration, PsiNamedElement{

    @NotNull
    List<ApexPsiSobjectField> getFields();

    @NotNull
    List<ApexPsiSobjectField> getDescribePointers();

    @NotNull
    List<ApexPsiMethodDeclaration> getMethods();

    @NotNull
    ApexPsiTypeDeclaration getSuperType();

    @NotNull
    List<ApexPsiSObjectRelationship> getRelationships();

    @NotNull
    List<ApexPsiSObjectRelationship> getChildRelationships();

    @NotNull
    String getName();

    @NotNull
    List<MetaSObjectRecordType> getRecordTypes();

    @Nullable
    public String getNameWithPrefix();

    public static class NamespacePrefixHelper {
        /**
         * The SObject branch is checked first. A relationship extends the field interface, so it
         * is handled by the field branch.
         */
        public static String getNameWithPrefix(PsiElement psiElement) {
            if (psiElement instanceof ApexPsiSObject) {
                return ((ApexPsiSObject) psiElement).getNameWithPrefix();
            } else if (psiElement instanceof ApexPsiSobjectField) {
                return ((ApexPsiSobjectField) psiElement).getNameWithPrefix();
            } else {
                return null;
            }
        }
    }
}
