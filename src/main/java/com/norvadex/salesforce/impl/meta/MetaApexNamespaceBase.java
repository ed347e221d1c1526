/*
 * Abstract namespace entity whose subclasses supply findTypeByName; findByNameOfType builds on it
 * to look up a type and keep it only when it matches a requested class.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaApexNamespaceBase extends MetaApexEntityImpl implements MetaApexNamespace, IdenticalCheck {

    public MetaApexNamespaceBase(String name) {
        super(name);
    }

    @Nullable
    public <T extends MetaApexType> T findByNameOfType(@NotNull String name, Class<T> ofType) {
        MetaApexType found = findTypeByName(name);
        // Gives null both when no type has that name, since isInstance(null) is false, and when
        // the found type is of another class, e.g. asking for an enum by the name of an interface.
        return ofType.isInstance(found) ? (T) found : null;
    }

    @Nullable
    protected abstract MetaApexType findTypeByName(@NotNull String name);

}
