package com.norvadex.salesforce.meta;

import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponentType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Manages meta information of components.
 */
public interface MetaComponentManager {

    /**
     * Finds a component type by name that matches the specified {@link ComponentUseScope}.
     *
     * @param componentName The name of the component to find, is allowed to be null.
     * @param scope         The scope that you are looking for.
     * @return The component with the specified name, else returns null if not found.
     */
    @Nullable
    MetaComponentType findComponentTypeByName(@Nullable String componentName,
                                              @NotNull ComponentUseScope scope);

    /**
     * @param namespace The namespace to check for.
     * @return A list of all component types that can be found in the {@code namespace}.
     */
    List<MetaComponentType> getComponentTypesByNamespace(String namespace);

    /**
     * @return A list of all component types.
     */
    List<MetaComponentType> getComponentTypes();
}
