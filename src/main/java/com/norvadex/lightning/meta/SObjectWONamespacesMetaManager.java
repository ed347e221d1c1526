/*
 * Wraps the sObject meta manager as a root manager. Type lookups, the primitives manager and the
 * project are delegated to the wrapped manager, while every namespace query returns null or an
 * empty collection. As a result, sObject types resolve by name but no namespace is exposed.
 */
package com.norvadex.lightning.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.NamespaceMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SObjectWONamespacesMetaManager implements RootMetaManager {

    /**
     * This is the only state; it is set once in the constructor and used by every delegating
     * method.
     */
    private final NewSobjectMetaManager myWrappedManager;

    @NotNull
    public static SObjectWONamespacesMetaManager getInstanceWONamespaces(@NotNull Project project) {
        return ServiceManager.getService(project, SObjectWONamespacesMetaManager.class);
    }

    public SObjectWONamespacesMetaManager(NewSobjectMetaManager wrappedManager) {
        this.myWrappedManager = wrappedManager;
    }

    @Nullable
    @Override
    public MetaApexType findTypeByName(@Nullable String name) {
        // The name is passed through unchanged, including null, so the wrapped manager's handling
        // of it applies here.
        return myWrappedManager.findTypeByName(name);
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getAllTypes() {
        return myWrappedManager.getAllTypes();
    }

    @Nullable
    @Override
    public <T extends MetaApexType> T findByNameOfType(@NotNull String name, @NotNull Class<T> ofType) {
        return myWrappedManager.findByNameOfType(name, ofType);
    }

    @Nullable
    @Override
    public NamespaceMetaManager findManagerForNameSpace(@Nullable String namespace) {
        // Namespaces of the wrapped manager are not exposed.
        return null;
    }

    @NotNull
    @Override
    public Collection<MetaApexNamespace> getAllNamespaces() {
        // Returns an empty collection rather than null, which keeps the @NotNull contract.
        return Collections.emptyList();
    }

    @Nullable
    @Override
    public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
        // Returns null for every name, so no namespace can be found by name through this manager.
        return null;
    }

    @NotNull
    @Override
    public PrimitiveMetaManager getPrimitivesManager() {
        return myWrappedManager.getPrimitivesManager();
    }

    @NotNull
    @Override
    public Project getProject() {
        return myWrappedManager.getProject();
    }
}
