/*
 * A type element whose queries mostly delegate to its qualified type reference child, returning an
 * empty list, null or false when that child is absent. The void keyword gets special handling:
 * isVoid checks the text, resolveType maps it to the primitive VOID meta type through the adapter
 * manager, and getRefTextWithoutTemplateParams reports "void" when no qualified reference exists.
 * Generic arguments come from the qualified reference's type template. Arrays are detected by an
 * empty bracket pair child, whose lookup subclasses supply.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiType;
import com.norvadex.apex.psi.ApexPsiTypeReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexEmptyPairOfBrackets;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.ApexTypeTemplate;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTypeImpl extends ASTWrapperPsiElement implements ApexPsiType {
    public ApexPsiTypeImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean isVoid() {
        // Apex keywords are case-insensitive, so VOID and Void also match; the whole element text
        // must equal the keyword, so text such as void[] gives false.
        return StringUtil.equalsIgnoreCase(getText(), "void");
    }

    @Nullable
    public abstract ApexEmptyPairOfBrackets getEmptyPairOfBrackets();

    @NotNull
    @Override
    public List<ApexTypeReference> getTypeReferenceList() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        // With no qualified reference the result is an immutable empty list rather than null.
        return qualifiedTypeRef != null ? qualifiedTypeRef.getTypeReferenceList() : Collections.<ApexTypeReference>emptyList();
    }

    @Nullable
    @Override
    public ApexPsiTypeReference getLastRef() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        return qualifiedTypeRef != null ? qualifiedTypeRef.getLastRef() : null;
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration resolveType() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();

        Project project = getProject();
        // Void is checked first, so the text void resolves to the VOID primitive adapted into a
        // declaration even if a qualified reference is present. Otherwise the qualified reference
        // resolves the type, or null is returned when it is absent.
        return isVoid() ? ApexPsiMetaAdapterManager.getInstance(project).adoptType(NewPrimitiveMetaManager.getInstance(project).VOID()) :
                qualifiedTypeRef != null ? qualifiedTypeRef.resolveType() : null;
    }

    @NotNull
    @Override
    public String getRefTextWithoutTemplateParams() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        // The case without a qualified reference is reported as the text void, so callers always
        // get non-null text.
        return qualifiedTypeRef != null ? qualifiedTypeRef.getRefTextWithoutTemplateParams() : "void";
    }

    @Nullable
    @Override
    public String getQualifier() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        return qualifiedTypeRef != null ? qualifiedTypeRef.getQualifier() : null;
    }

    @Override
    public boolean isQualified() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        return qualifiedTypeRef != null && qualifiedTypeRef.isQualified();
    }

    @Override
    public boolean isResolvedToNamespace() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        return qualifiedTypeRef != null && qualifiedTypeRef.isResolvedToNamespace();
    }

    @NotNull
    @Override
    public List<ApexType> getTemplateBindings() {
        ApexTypeTemplate typeTemplate = getTypeTemplate();
        // No template gives an empty list; otherwise the template's own bindings are returned.
        return typeTemplate == null ? Collections.<ApexType>emptyList() : typeTemplate.getTemplateBindings();
    }

    @Nullable
    @Override
    public ApexTypeTemplate getTypeTemplate() {
        ApexQualifiedTypeRef qualifiedTypeRef = getQualifiedTypeRef();
        return qualifiedTypeRef != null ? qualifiedTypeRef.getTypeTemplate() : null;
    }

    @Override
    public boolean isArray() {
        // Array status depends only on an empty bracket pair child being present.
        return getEmptyPairOfBrackets() != null;
    }
}
