/*
 * Combines the project's root meta managers into one facade that answers type and namespace
 * queries across all of them. On first use it collects the builtin, sobject, managed-classes and
 * dynamic-component managers, then queries them in that fixed order. Lookup of a type by name goes
 * through MetaResolver, with this facade as the root to search. Aggregate results are gathered
 * into insertion-ordered sets, so an element returned by several managers appears once, at its
 * first position. Primitives come from a separate manager that is not among the queried ones.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.managers.MetaResolver;
import com.norvadex.salesforce.impl.meta.managers.ResolveClashCustomization;
import com.norvadex.salesforce.meta.NamespaceMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewFullMetaManager extends NewMetaManagerBase implements RootMetaManager {

    private final Project myProject;
    /**
     * Insertion order here is the order every query walks the managers; the set is filled once by
     * getManagers.
     */
    private final Set<RootMetaManager> myManagers = new LinkedHashSet<>();

    public static NewFullMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, NewFullMetaManager.class);
    }

    public NewFullMetaManager(@NotNull Project project) {
        myProject = project;
    }

    @NotNull
    @Override
    public Project getProject() {
        return myProject;
    }

    /**
     * Synchronized so that two threads arriving first do not both fill the set. If doGetManagers
     * returned an empty list, the set would stay empty and be refilled on every call.
     */
    private synchronized Set<RootMetaManager> getManagers() {
        if (myManagers.isEmpty()) {
            myManagers.addAll(doGetManagers());
        }
        return myManagers;
    }

    /**
     * A subclass can override this to supply a different list. Order matters: the first manager
     * that claims a namespace wins, and aggregated duplicates keep their first-seen position.
     */
    protected List<RootMetaManager> doGetManagers() {
        return Arrays.asList(
                NewBuiltinMetaManager.getInstance(myProject),
                NewSobjectMetaManager.getInstance(myProject),
                NewManagedClassesMetaManager.getInstance(myProject),
                NewDynamicComponentMetaManager.getInstance(myProject)
        );
    }

    public @Nullable MetaApexType findTypeByName(@Nullable String name, @NotNull ResolveClashCustomization clashCustomization) {
        // A null name returns at once, without building a resolver.
        if (name == null) return null;
        return new MetaResolver(name, this, clashCustomization).resolveToEntityOfType(MetaApexType.class);
    }

    @Override
    public @Nullable MetaApexType findTypeByName(@Nullable String name) {
        return findTypeByName(name, ResolveClashCustomization.DEFAULT);
    }

    @NotNull
    @Override
    public Collection<MetaApexType> getAllTypes() {
        // Types that are equal across managers collapse into one entry, and the first manager's
        // order is kept.
        Set<MetaApexType> result = new LinkedHashSet<>();
        for (RootMetaManager next : getManagers()) {
            result.addAll(next.getAllTypes());
        }
        return result;
    }

    @Override
    public @Nullable MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
        NamespaceMetaManager manager = findManagerForNameSpace(namespace);
        return manager == null ? null : manager.getNamespace();
    }

    @Override
    public @Nullable NamespaceMetaManager findManagerForNameSpace(@Nullable String namespace) {
        // The first non-null answer wins. For example, if both the builtin and the sobject manager
        // return a manager for the same namespace, the builtin one is returned.
        for (RootMetaManager next : getManagers()) {
            NamespaceMetaManager nextResult = next.findManagerForNameSpace(namespace);
            if (nextResult != null) {
                return nextResult;
            }
        }
        return null;
    }

    @NotNull
    @Override
    public Collection<MetaApexNamespace> getAllNamespaces() {
        Set<MetaApexNamespace> result = new LinkedHashSet<>();
        for (RootMetaManager next : getManagers()) {
            result.addAll(next.getAllNamespaces());
        }
        return result;
    }

    @NotNull
    @Override
    public PrimitiveMetaManager getPrimitivesManager() {
        // This manager is not in getManagers, so its contents are not part of getAllTypes,
        // getAllNamespaces or findChildManagerOfType.
        return NewPrimitiveMetaManager.getInstance(myProject);
    }

    /**
     * Returns the first collected manager that is an instance of ofType, or null when none
     * matches.
     */
    public @Nullable <T extends NewMetaManagerBase> T findChildManagerOfType( Class<T> ofType) {
        for (RootMetaManager next : getManagers()) {
            if (ofType.isInstance(next)) {
                //noinspection unchecked
                return (T) next;
            }
        }
        return null;
    }
}
