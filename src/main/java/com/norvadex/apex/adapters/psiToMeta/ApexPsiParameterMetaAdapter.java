/*
 * Exposes a PSI parameter as a metadata parameter, reading its type-name text and vararg flag from
 * the PSI element.
 */
package com.norvadex.apex.adapters.psiToMeta;

import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import org.jetbrains.annotations.NotNull;

public class ApexPsiParameterMetaAdapter extends ApexPsiEntityMetaAdapter<ApexPsiParameter> implements MetaApexParameter {
    public ApexPsiParameterMetaAdapter(@NotNull ApexPsiParameter psiParameter) {
        super(psiParameter);
    }

    @Override
    public MetaApexType getType() {
        // The PSI type reference is converted to a meta type by the adapter manager on each call.
        return getAdapterManager().adoptType(getPsi().getTypeRef());
    }

    @Override
    public String getTypeString() {
        return getPsi().getTypeClassName();
    }

    @Override
    public boolean isVarArg() {
        return getPsi().isVarArg();
    }
}
