/*
 * Shared base for the PSI-backed type adapters. It answers the namespace, qualification, qualified
 * name and outer class questions by reading the wrapped type declaration, and adapts PSI results
 * into meta objects through the adapter manager. Subclasses add their own members and reuse
 * getAdoptedClassOrNull to turn an optional class declaration into a meta class.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.norvadex.apex.adapters.psiToMeta.ApexPsiEntityMetaAdapter;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiTypeMetaAdapterBase<T extends ApexPsiTypeDeclaration> extends ApexPsiEntityMetaAdapter<T> implements MetaApexType {

    public ApexPsiTypeMetaAdapterBase(@NotNull T psi) {
        super(psi);
    }

    @Nullable
    @Override
    public MetaApexNamespace getNamespace() {
        final ApexPsiNamespace namespace = getPsi().getNamespace();
        // Null when the declaration has no namespace; otherwise the PSI namespace is adopted
        // through the manager.
        return namespace != null ? getAdapterManager().adoptNamespace(namespace) : null;
    }

    @NotNull
    @Override
    public MetaApexNamespaceQualification getNamespaceQualification() {
        return getPsi().getNamespaceQualification();
    }

    @NotNull
    @Override
    public String getQualifiedName() {
        return getPsi().getQualifiedName();
    }

    @Override
    public boolean isManaged() {
        // Always false for every adapter built on this base.
        return false;
    }

    @Nullable
    @Override
    public MetaApexClass getOuterClass() {
        return getAdoptedClassOrNull(getPsi().getOuterClass());
    }

    @Nullable
    protected MetaApexClass getAdoptedClassOrNull(@Nullable ApexPsiClassDeclaration aClass) {
        // Null in, null out; a non-null declaration is adopted as a class, which both
        // getSuperClass and getOuterClass rely on.
        return aClass != null ? getAdapterManager().adoptClass(aClass) : null;
    }
}
