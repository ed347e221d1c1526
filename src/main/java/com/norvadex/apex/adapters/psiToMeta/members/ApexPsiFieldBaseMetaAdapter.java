/*
 * Shared base for typed member declarations seen as a MetaApexField. The declared type reference
 * is turned into a meta type through the adapter manager, the type string is read straight from
 * the PSI, and the enclosing type is adapted only when the PSI reports one.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.adapters.psiToMeta.ApexPsiEntityMetaAdapter;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexField;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiFieldBaseMetaAdapter<PSI extends ApexPsiTypedElement & ApexPsiMemberDeclaration> extends ApexPsiEntityMetaAdapter<PSI> implements MetaApexField {
    public ApexPsiFieldBaseMetaAdapter(@NotNull PSI psi) {
        super(psi);
    }

    @Override
    public MetaApexType getType() {
        return getAdapterManager().adoptType(getPsi().getTypeRef());
    }

    @Override
    public String getTypeString() {
        return getPsi().getTypeClassName();
    }

    @Nullable
    @Override
    public MetaApexType getOwner() {
        ApexPsiTypeDeclaration owner = getPsi().getOwner();
        // A member with no enclosing type yields null instead of an adapted type.
        return owner != null ? getAdapterManager().adoptType(owner) : null;
    }
}
