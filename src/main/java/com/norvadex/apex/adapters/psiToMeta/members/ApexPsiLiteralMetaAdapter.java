/*
 * Presents an enum literal as a MetaApexLiteral whose type is its enclosing enum. The owner is
 * adapted through the adapter manager, and both the type and the type string derive from that
 * owner, so a literal with no owner reports null for all three.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.adapters.psiToMeta.ApexPsiEntityMetaAdapter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiLiteralMetaAdapter extends ApexPsiEntityMetaAdapter<ApexPsiEnumLiteral> implements MetaApexLiteral {

    public ApexPsiLiteralMetaAdapter(@NotNull ApexPsiEnumLiteral psi) {
        super(psi);
    }

    @Nullable
    @Override
    public MetaApexType getOwner() {
        ApexPsiTypeDeclaration owner = getPsi().getOwner();
        return owner != null ? getAdapterManager().adoptType(owner) : null;
    }

    @Nullable
    @Override
    public MetaApexType getType() {
        // A literal's type is the declaring enum type itself.
        return getOwner();
    }

    @Nullable
    @Override
    public String getTypeString() {
        MetaApexType owner = getOwner();
        return owner != null ? owner.getQualifiedName() : null;
    }
}
