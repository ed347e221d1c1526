/*
 * Presents a metadata component type as an Apex PSI component type. Its components and scopes are
 * the metadata's, each converted through the project's adapter manager, and the presentable text
 * comes straight from the metadata.
 */
package com.norvadex.apex.adapters.metaToPsi;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiComponent;
import com.norvadex.apex.psi.ApexPsiComponentScope;
import com.norvadex.apex.psi.ApexPsiComponentType;
import com.norvadex.salesforce.meta.apex.MetaComponentType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiComponentType extends LightMetaAsPsiEntity<MetaComponentType>
    implements ApexPsiComponentType {

    public LightMetaAsPsiComponentType(@NotNull Project project, @NotNull MetaComponentType componentType) {
        super(project, componentType);
    }

    @NotNull
    @Override
    public String getPresentableText() {
        return getMeta().getPresentableText();
    }

    @NotNull
    @Override
    public List<ApexPsiComponent> getComponents() {
        return ContainerUtil.map(getMeta().getComponents(), component -> getAdapterManager().adoptComponent(component));
    }

    @NotNull
    @Override
    public List<ApexPsiComponentScope> getScopes() {
        // Like getComponents, each call builds a fresh list in metadata order, wrapping every
        // scope through adoptComponentScope.
        return ContainerUtil.map(getMeta().getScopes(), componentScope -> getAdapterManager().adoptComponentScope(componentScope));
    }

    @Override
    public String toString() {
        return "Light Component Type: " + getName();
    }
}
