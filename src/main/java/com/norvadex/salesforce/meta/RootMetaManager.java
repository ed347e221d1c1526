package com.norvadex.salesforce.meta;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Interface that represents the root manager of meta information.
 */
public interface RootMetaManager extends MetaManager {

    /**
     * Finds a {@link MetaApexType} by name and expected type. If the type does exist, but is not of the expected type,
     * then this will return null.
     *
     * @param fqn  The fully-qualified name to search for
     * @param type The type to cast the type to.
     * @return The resolved type if it exists AND is the correct type, null otherwise
     */
    @Nullable
    <T extends MetaApexType> T findByNameOfType(@NotNull String fqn, @NotNull Class<T> type);

    /**
     * @param namespace The name of the namespace to find the manager for.
     * @return The manager for the specified namespace, or null if the namespace is not known.
     */
    @Nullable
    NamespaceMetaManager findManagerForNameSpace(@Nullable String namespace);

    /**
     * @return A list of all namespaces the module knows about.
     */
    @NotNull
    Collection<MetaApexNamespace> getAllNamespaces();

    /**
     * @param name The name of the namespace to find.
     * @return A {@link MetaApexNamespace} identified by the {@code name} parameter, or {@code null} if the name is not
     * known.
     */
    @Nullable
    MetaApexNamespace findNamespaceByName(@Nullable String name);

    /**
     * @return The global object primitive meta manager.
     */
    @NotNull
    PrimitiveMetaManager getPrimitivesManager();

    /**
     * @return The originating project for this metadata.
     */
    @NotNull
    Project getProject();
}
