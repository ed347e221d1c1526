/*
 * Lists the project's resources as components under "$Resource", passing "Object" to the base
 * class. The caller chooses the use scope instead of it being fixed. Resources are gathered
 * through the short-names cache, then each is converted by the adapter manager's adoptResource. No
 * scopes are offered.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.CommonProcessors;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaResourceComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Resource";

    public MetaResourceComponentType(Project project, ComponentUseScope useScope) {
        super(NAME, project, "Object", useScope);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter();
        // The element type is PsiFileSystemItem rather than PsiFile, so the cache may report
        // directories as well as files.
        List<PsiFileSystemItem> processorResults = new ArrayList<>();
        CommonProcessors.CollectProcessor<PsiFileSystemItem> processor = new CommonProcessors.CollectProcessor<>(processorResults);
        getShortNamesCache().processProjectResources(processor);
        // Each collected item becomes one component, in the order the cache reported it.
        return ContainerUtil.map(processorResults, adapterManager::adoptResource);
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
