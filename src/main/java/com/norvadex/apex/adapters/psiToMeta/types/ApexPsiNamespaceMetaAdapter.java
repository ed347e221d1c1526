/*
 * Presents a parsed Apex namespace as a MetaApexNamespace by listing the type declarations it
 * holds. It extends the entity adapter directly rather than the type adapter base, so it has no
 * assignability or qualification logic of its own.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.psiToMeta.ApexPsiEntityMetaAdapter;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPsiNamespaceMetaAdapter extends ApexPsiEntityMetaAdapter<ApexPsiNamespace> implements MetaApexNamespace {

    public ApexPsiNamespaceMetaAdapter(@NotNull ApexPsiNamespace psi) {
        super(psi);
    }

    @Nullable
    @Override
    public <T extends MetaApexType> T findByNameOfType(@NotNull String name, Class<T> ofType) {
        throw new UnsupportedOperationException("I am not implemented yet");
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getTypes() {
        // Every type declaration from the namespace PSI is adopted through the generic adoptType,
        // producing a new list on each call in PSI order.
        return ContainerUtil.map(getPsi().getTypes(),
                new Function<ApexPsiTypeDeclaration, MetaApexType>() {
                    @Override
                    public MetaApexType fun(ApexPsiTypeDeclaration psiType) {
                        return getAdapterManager().adoptType(psiType);
                    }
                }
        );
    }
}
