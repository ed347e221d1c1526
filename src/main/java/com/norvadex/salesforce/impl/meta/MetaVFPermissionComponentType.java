/*
 * Exposes the Visualforce global "$Permission" as a component type. Its components come from the
 * custom permission files found through the short-names cache, and each file is adapted into one
 * MetaComponent. It offers no scopes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;
import com.intellij.util.CommonProcessors;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class MetaVFPermissionComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Permission";

    public MetaVFPermissionComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
    }


    @Override
    public @NotNull List<MetaComponent> getComponents() {
        final List<PsiFile> processorResults = new ArrayList<>();
        // The collect processor appends every file it is handed to processorResults. The list is
        // therefore complete once processCustomPermissions returns, and only then is it streamed
        // and mapped.
        final CommonProcessors.CollectProcessor<PsiFile> processor = new CommonProcessors.CollectProcessor<>(processorResults);
        getShortNamesCache().processCustomPermissions(processor);

        return processorResults
                .stream()
                .map(file -> getPsiMetaAdapter().adoptCustomPermission(file))
                .collect(Collectors.toList());
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        // Nothing is nested under $Permission, so an empty immutable list is returned.
        return Collections.emptyList();
    }
}
