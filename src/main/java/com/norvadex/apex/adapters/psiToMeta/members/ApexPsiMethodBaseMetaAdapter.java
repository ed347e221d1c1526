/*
 * Shared base for constructors and methods, turning a method-like PSI declaration into the
 * MetaApexMethodBase view. Formal parameters are mapped one by one into meta parameters through
 * the adapter manager, keeping their declared order, and the enclosing type is adapted the same
 * way when present.
 */
package com.norvadex.apex.adapters.psiToMeta.members;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.psiToMeta.ApexPsiEntityMetaAdapter;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethodBase;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiMethodBaseMetaAdapter<T extends ApexPsiMethodBaseDeclaration> extends ApexPsiEntityMetaAdapter<T> implements MetaApexMethodBase {
    public ApexPsiMethodBaseMetaAdapter(@NotNull T psi) {
        super(psi);
    }

    @Override
    public List<MetaApexParameter> getParameters() {
        // Each call maps the parameters again; nothing is cached here, so results follow the
        // current PSI.
        return ContainerUtil.map(getPsi().getFormalParameters(), new Function<ApexPsiParameter, MetaApexParameter>() {
            @Override
            public MetaApexParameter fun(ApexPsiParameter parameter) {
                return getAdapterManager().adoptParameter(parameter);
            }
        });
    }

    @Nullable
    @Override
    public MetaApexType getOwner() {
        ApexPsiTypeDeclaration owner = getPsi().getOwner();
        // Null when the declaration has no enclosing type.
        return owner != null ? getAdapterManager().adoptType(owner) : null;
    }
}
