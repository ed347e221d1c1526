package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.meta.apex.MetaApexNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface that represents a manager of meta information for a namespace.
 */
public interface NamespaceMetaManager extends MetaManager {

    /**
     * The namespace represented by the manager.
     *
     * @return The namespace represented by this manager.
     */
    @NotNull
    MetaApexNamespace getNamespace();

    /**
     * The name of the namespace this manager is managing meta information for.
     *
     * @return The name of the namespace, or null if this is the root namespace.
     */
    @Nullable
    String getNamespaceName();
}
