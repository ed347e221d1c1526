/*
 * Adapts a MetaApexNamespace into a light PSI namespace whose only added behaviour is listing its
 * types. getTypes converts each metadata type into a PSI type declaration through the adapter
 * manager and keeps the metadata order.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.metaToPsi.LightMetaAsPsiEntity;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiNamespace extends LightMetaAsPsiEntity<MetaApexNamespace> implements ApexPsiNamespace {
    public LightMetaAsPsiNamespace(@NotNull Project project, @NotNull MetaApexNamespace namespace) {
        super(project, namespace);
    }

    public String toString(){
        return "Light Namespace: " + getName();
    }

    /**
     * Builds a fresh list on every call, one entry per metadata type, so an empty namespace gives
     * an empty list.
     */
    @NotNull
    public List<ApexPsiTypeDeclaration> getTypes(){
        return ContainerUtil.map(getMeta().getTypes(), new Function<MetaApexType, ApexPsiTypeDeclaration>() {
            @Override
            public ApexPsiTypeDeclaration fun(MetaApexType metaApexType) {
                return getAdapterManager().adoptType(metaApexType);
            }
        });
    }
}
