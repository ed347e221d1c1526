/*
 * Registers the Apex primitive types and the unbound List, Map and Set templates under a System
 * namespace manager, yet every namespace query it overrides reports no namespaces. The primitives
 * come from its own primitives manager, and the templates come from the general built-in manager
 * passed to the constructor.
 */
package com.norvadex.lightning.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningBuiltinMetaManager extends NewRootMetaManager {
    @NotNull
    public static LightningBuiltinMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, LightningBuiltinMetaManager.class);
    }

    public LightningBuiltinMetaManager(LightningAttributeTypeMetaManager fullManager, NewBuiltinMetaManager builtinManager) {
        super(fullManager);
        // The System namespace manager is created here if it is absent, and it receives every
        // registration below; findManagerForNameSpace still never returns it.
        NamespaceMetaManagerImpl systemNamespaceManager = findOrCreateNamespaceManager("System");

        // Each primitive getter result is cast to MetaApexClassImpl because this registerType call
        // needs the implementation class. A getter that returned another implementation would
        // throw ClassCastException while the constructor runs.
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().OBJECT());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().BOOLEAN());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().DATE());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().DATETIME());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().DECIMAL());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().DOUBLE());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().ID());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().INTEGER());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().LONG());
        systemNamespaceManager.registerType((MetaApexClassImpl) getPrimitivesManager().STRING());
        // SOBJECT needs no cast because its declared type already fits registerType.
        systemNamespaceManager.registerType(getPrimitivesManager().SOBJECT());


        // The unbound collection templates come from the injected built-in manager, not the
        // primitives manager, and are cast to the templated implementation class.
        systemNamespaceManager.registerType((MetaApexTemplatedClassImpl) builtinManager.UNBOUND_LIST());
        systemNamespaceManager.registerType((MetaApexTemplatedClassImpl) builtinManager.UNBOUND_MAP());
        systemNamespaceManager.registerType((MetaApexTemplatedClassImpl) builtinManager.UNBOUND_SET());
    }

    /**
     * Namespace lookups always find nothing here.
     */
    @Override
    public NamespaceMetaManagerImpl findManagerForNameSpace(@Nullable String namespace) {
        return null;
    }

    @Nullable
    @Override
    public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
        return null;
    }


    @NotNull
    @Override
    public Collection<MetaApexNamespace> getAllNamespaces() {
        // Returns an empty collection rather than null, so callers can iterate without checking.
        return Collections.emptyList();
    }
}
