/*
 * Serves managed Apex types from installed packages. On reload it registers the types held by
 * SFMetaTypesStorageComponent. Each namespace manager it creates also adds top-level types found
 * through the project's managed-types index, adapted from PSI declarations into meta types.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.impl.declarations.ApexPsiTypeDeclarationImpl;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.NewManagedTypesMetaManager;
import com.norvadex.salesforce.impl.meta.managers.StaticNamespaceMetaManagerImpl;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewManagedClassesMetaManager extends NewManagedTypesMetaManager {

    @NotNull
    public static NewManagedClassesMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, NewManagedClassesMetaManager.class);
    }

    public NewManagedClassesMetaManager(NewFullMetaManager fullManager) {
        super(fullManager);
    }

    @Override
    public synchronized void reloadState() {
        // The base reload runs first, and the stored package types are registered after it.
        super.reloadState();
        SFMetaTypesStorageComponent metaStorage = SFMetaTypesStorageComponent.getInstance(getProject());
        for (MetaApexType next : metaStorage.getInstalledPackagesApexTypes()) {
            // The cast requires the storage to return MetaApexTypeBase instances; any other
            // implementation throws ClassCastException here.
            registerType((MetaApexTypeBase) next);
        }
    }

    @NotNull
    private Collection<MetaApexType> getLibrarySourceTypes(@Nullable String namespace) {
        List<MetaApexType> result = new ArrayList<>();
        Project project = getProject();
        // The processor always returns true, so every indexed type in the namespace is visited.
        ApexShortNamesCache.getInstance(getProject()).processManagedTypes(given -> {
            ApexPsiTypeDeclarationImpl psiType = given;
            // Inner types are skipped, so only top-level declarations are adapted.
            if (psiType.isInner()) {
                return true;
            }
            // Adaptation happens on every call, so each getAllTypes call rescans the index.
            result.add(ApexPsiMetaAdapterManager.getInstance(project).adoptType(psiType));
            return true;
        }, Conditions.alwaysFalse(), namespace);
        return result;
    }

    @Override
    protected @NotNull NamespaceMetaManagerImpl createNamespaceManager(@Nullable String namespace) {
        return new StaticNamespaceMetaManagerImpl(namespace) {

            @Override
            public @NotNull Collection<MetaApexType> getAllTypes() {
                // Registered types come first, followed by the index-derived ones. A plain list is
                // built, so nothing is deduplicated at this level.
                return Stream.concat(super.getAllTypes().stream(), getLibrarySourceTypes(namespace).stream()).collect(Collectors.toList());
            }
        };
    }
}
