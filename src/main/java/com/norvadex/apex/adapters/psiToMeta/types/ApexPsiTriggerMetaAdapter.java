/*
 * Presents a parsed Apex trigger declaration as a MetaApexTrigger. Namespace and qualified name
 * come from the type adapter base, and the only contents exposed here are the types declared
 * inside the trigger.
 */
package com.norvadex.apex.adapters.psiToMeta.types;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexTrigger;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexPsiTriggerMetaAdapter extends ApexPsiTypeMetaAdapterBase<ApexPsiTriggerDeclaration> implements MetaApexTrigger {

    public ApexPsiTriggerMetaAdapter(@NotNull ApexPsiTriggerDeclaration psi) {
        super(psi);
    }

    @Override
    public boolean isAssignableFrom(MetaApexType type) {
        // Nothing can be assigned to a trigger
        return false;
    }

    @NotNull
    @Override
    public List<MetaApexType> getInnerTypes() {
        // Each inner type declaration is adopted through the generic adoptType, giving a fresh
        // list on each call.
        return ContainerUtil.map(getPsi().getInnerDeclaredTypes(), new Function<ApexPsiTypeDeclaration, MetaApexType>() {
            @Override
            public MetaApexType fun(ApexPsiTypeDeclaration psiType) {
                return getAdapterManager().adoptType(psiType);
            }
        });
    }
}
