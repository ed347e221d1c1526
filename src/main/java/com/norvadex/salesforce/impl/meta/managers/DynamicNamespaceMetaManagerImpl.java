/*
 * Namespace manager whose types come from subclasses through getAllTypes rather than from
 * registration, so each lookup scans that collection.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class DynamicNamespaceMetaManagerImpl extends NamespaceMetaManagerImpl {
    public DynamicNamespaceMetaManagerImpl(String namespace) {
        super(namespace);
    }

    @NotNull
    @Override
    public abstract Collection<MetaApexType> getAllTypes();

    @Nullable
    @Override
    public MetaApexType findTypeByName(@Nullable String name) {
        // A null or empty name matches nothing, and the collection is never requested.
        if (StringUtil.isEmpty(name)) {
            return null;
        }

        // Gives the first type whose name equals the given one ignoring case, or null, by a linear
        // scan over a fresh call to getAllTypes.
        return ContainerUtil.find(getAllTypes(), t -> StringUtil.equalsIgnoreCase(t.getName(), name));
    }

    @Override
    public <T extends MetaApexTypeBase> T registerType(T type) {
        // Types are not registered here; the given type is returned as is
        return type;
    }
}
