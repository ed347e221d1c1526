/*
 * Exposes a metadata component scope as an Apex PSI component scope, whose components are the
 * scope's metadata components each converted by the project's adapter manager.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiComponentScope extends LightMetaAsPsiEntity<MetaComponentScope>
    implements ApexPsiComponentScope {

    public LightMetaAsPsiComponentScope(@NotNull Project project,
                                        @NotNull MetaComponentScope meta) {
        super(project, meta);
    }

    @Override
    public String toString() {
        return "Light Component Type: " + getName();
    }

    @Override
    public Collection<ApexPsiComponent> getComponents() {
        // A new list is built on each call, in the metadata's order, holding one adopted component
        // per metadata component.
        return ContainerUtil.map(getMeta().getComponents(), new Function<MetaComponent, ApexPsiComponent>() {
            @Override
            public ApexPsiComponent fun(MetaComponent component) {
                return getAdapterManager().adoptComponent(component);
            }
        });
    }
}
