/*
 * Project-level manager for Lightning bundles defined in the project itself. It registers the "c"
 * alias namespace and, when the org has a named namespace, that name as well. Every namespace
 * manager it creates delegates getAllTypes to one scan of the project's Lightning bundles, so a
 * type is visible under either qualifier. Each scanned type is pointed at the full Lightning
 * manager before it is returned.
 */
package com.norvadex.lightning.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.managers.DynamicNamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningCustomBundlesMetaManager extends NewRootMetaManager {

    public static final String C_NAMESPACE_NAME = "c";

    public static LightningCustomBundlesMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, LightningCustomBundlesMetaManager.class);
    }

    public LightningCustomBundlesMetaManager(@NotNull FullLightningBundlesMetaManager fullManager) {
        super(fullManager);
        findOrCreateNamespaceManager(C_NAMESPACE_NAME);
        // Lightning has a alias 'c' which is used by default
        // but real qualified namespace might be used also
        // otherwise there's nothing supported as qualifier

        final OrgNamespace orgNamespace = OrgNamespace.getInstance(getProject());

        // OrgNamespace may be absent or unnamed, in which case only the "c" namespace exists.
        if (orgNamespace != null && orgNamespace.getName() != null) {
            findOrCreateNamespaceManager(orgNamespace.getName());
        }
    }

    @NotNull
    public MetaApexNamespace getCNamespace() {
        MetaApexNamespace cNamespace = findNamespaceByName(C_NAMESPACE_NAME);

        // Normally found because the constructor registered it; the fallback builds a namespace
        // manager so the method never returns null.
        if (cNamespace == null) {
            cNamespace = createNamespaceManager(C_NAMESPACE_NAME).getNamespace();
        }

        return cNamespace;
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getAllTypes() {

        final Collection<MetaApexType> components = new ArrayList<>();

        final FullLightningBundlesMetaManager fullComponentManager = FullLightningBundlesMetaManager.getInstance(getProject());

        // The list is rebuilt from the index on every call; values that are not MetaApexTypeBase
        // are skipped, and returning true keeps the scan going.
        ApexShortNamesCache.getInstance(getProject()).processProjectLightningBundles((file, value) -> {
           final MetaApexTypeBase type = ObjectUtils.tryCast(value, MetaApexTypeBase.class);
           if (type != null) {
               // Each collected type is bound to the full Lightning manager, whatever manager it
               // held before.
               type.setManager(fullComponentManager);
               components.add(type);
           }
           return true;
        });

        return components;
    }

    @NotNull
    @Override
    protected NamespaceMetaManagerImpl createNamespaceManager(@Nullable final String namespace) {
        if (namespace == null) {
            // Null names are rejected here, unlike in the managed bundles manager.
            throw new UnsupportedOperationException("We mustn't create 'null' named namespace");
        }
        return new DynamicNamespaceMetaManagerImpl(namespace) {
            @NotNull
            @Override
            public Collection<MetaApexType> getAllTypes() {
                return LightningCustomBundlesMetaManager.this.getAllTypes();
            }
        };
    }
}
