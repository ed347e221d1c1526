/*
 * Lists the project's pages as components under the name "Page", with PageReference kept as a
 * public type-name constant. Pages are gathered through the short-names cache into a list, then
 * each file is turned into a component by the adapter manager's adoptPage. No scopes are offered,
 * so pages are reached only through getComponents.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.CommonProcessors;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaPageComponentType extends MetaComponentTypeBase {
    public static final String NAME = "Page";
    public static final String TYPE_NAME = "PageReference";

    public MetaPageComponentType(Project project) {
        super(NAME, project, "System", ComponentUseScope.APEX);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        ApexPsiMetaAdapterManager adapterManager = getPsiMetaAdapter();
        List<PsiFile> processorResults = new ArrayList<>();
        CommonProcessors.CollectProcessor<PsiFile> processor = new CommonProcessors.CollectProcessor<>(processorResults);
        // All page files are collected first and only then converted. The result keeps the order
        // in which the cache reported them.
        getShortNamesCache().processProjectPages(processor);
        // One component per collected file. The result list is as long as the number of page files
        // found.
        return ContainerUtil.map(processorResults, new Function<PsiFile, MetaComponent>() {
            @Override
            public MetaComponent fun(PsiFile componentFile) {
                return adapterManager.adoptPage(componentFile);
            }
        });
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }

}
