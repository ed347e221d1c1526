/*
 * Adapts an Apex method declaration to MetaApexMethod. The return type is the declared type
 * reference adapted through the adapter manager, and the generic type accessors forward to the
 * return-type pair. Override compatibility is delegated to CompatibleForOverridingHelper.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.salesforce.impl.meta.CompatibleForOverridingHelper;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiMethodMetaAdapter extends ApexPsiMethodBaseMetaAdapter<ApexPsiMethodDeclaration> implements MetaApexMethod {
    public ApexPsiMethodMetaAdapter(@NotNull ApexPsiMethodDeclaration psiMethod) {
        super(psiMethod);
    }

    @Override
    public MetaApexType getReturnType() {
        return getAdapterManager().adoptType(getPsi().getTypeRef());
    }

    @Override
    public String getReturnTypeString() {
        return getPsi().getTypeClassName();
    }

    @Nullable
    @Override
    public MetaApexType getType() {
        // Lets a method be treated like a typed member, with its return type as its type.
        return getReturnType();
    }

    @Nullable
    @Override
    public String getTypeString() {
        return getReturnTypeString();
    }

    @Override
    public boolean isCompatibleForOverriding(@NotNull MetaApexMethod that) {
        // A new helper is built on every check, with this method as the side compared against.
        return new CompatibleForOverridingHelper(this).isCompatible(that);
    }
}
