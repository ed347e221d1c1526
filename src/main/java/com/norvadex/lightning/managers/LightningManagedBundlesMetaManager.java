/*
 * Project-level manager for Lightning bundles that come from managed packages. Each namespace
 * manager it creates lists its types on demand through getTypes, which asks the short-names cache
 * for the managed bundles of that namespace.
 */
package com.norvadex.lightning.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningBundleImpl;
import com.norvadex.salesforce.impl.meta.managers.DynamicNamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.NewManagedTypesMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningManagedBundlesMetaManager extends NewManagedTypesMetaManager {
    public static LightningManagedBundlesMetaManager getInstance(Project project) {
        return ServiceManager.getService(project, LightningManagedBundlesMetaManager.class);
    }

    public LightningManagedBundlesMetaManager(@NotNull NewFullMetaManager fullManager) {
        super(fullManager);
    }

    /**
     * Builds a fresh list on each call; every bundle found is bound to the full Lightning manager
     * and stamped with the requested namespace, which may be null.
     */
    private Collection<MetaApexType> getTypes(@Nullable String namespace) {
        final List<MetaApexType> result = new ArrayList<>();
        final FullLightningBundlesMetaManager fullComponentManager = FullLightningBundlesMetaManager.getInstance(getProject());

        ApexShortNamesCache.getInstance(getProject())
                .processManagedLightningBundles((file, psiElement) -> {
                    final MetaLightningBundleImpl bundle = ObjectUtils.tryCast(psiElement, MetaLightningBundleImpl.class);
                    assert bundle != null;

                    bundle.setManager(fullComponentManager);
                    // The namespace string set here overrides whatever the bundle carried, so
                    // bundles are reported under the queried namespace.
                    bundle.setNamespaceString(namespace);
                    result.add(bundle);
                    // Returning true lets the cache continue to the next bundle.
                    return true;
                }, namespace);
        return result;
    }

    @NotNull
    @Override
    protected NamespaceMetaManagerImpl createNamespaceManager(@Nullable String namespace) {
        // Unlike the custom bundles manager, a null namespace is accepted and passed on both to
        // the namespace manager and to the cache query.
        return new DynamicNamespaceMetaManagerImpl(namespace) {
            @NotNull
            @Override
            public Collection<MetaApexType> getAllTypes() {
                return LightningManagedBundlesMetaManager.this.getTypes(namespace);
            }
        };
    }
}
