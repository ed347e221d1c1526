/*
 * Adapts an Apex property declaration as a MetaApexProperty, reusing the typed-member base for
 * type and owner and reading accessor restrictions from the PSI.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.norvadex.apex.psi.declarations.member.ApexPsiPropertyDeclaration;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import org.jetbrains.annotations.NotNull;

public class ApexPsiPropertyMetaAdapter extends ApexPsiFieldBaseMetaAdapter<ApexPsiPropertyDeclaration> implements MetaApexProperty {
    public ApexPsiPropertyMetaAdapter(@NotNull ApexPsiPropertyDeclaration psi) {
        super(psi);
    }

    @Override
    public boolean isBeanProperty() {
        // Every property adapted here reports itself as a bean property, whatever its accessors.
        return true;
    }

    @Override
    public boolean isWriteOnly() {
        return getPsi().writeOnly();
    }

    @Override
    public boolean isReadOnly() {
        return getPsi().readOnly();
    }
}
