/*
 * Represents a named global value set as an Apex type whose content is a list of value definition
 * items. The list can be edited in place or replaced as a whole, and no type is reported as
 * assignable to it.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaGlobalValueSet;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaGlobalValueSetImpl extends MetaApexTypeBase<MetaGlobalValueSetImpl> implements MetaGlobalValueSet {

    /**
     * Starts empty; the getter hands out this list itself, so callers' edits change this set.
     */
    private List<MetaValueDefinitionItem> myValueDefinitions = new ArrayList<>();

    public MetaGlobalValueSetImpl(@NotNull String name) {
        super(name, null, Collections.emptyList());
    }

    @NotNull
    @Override
    public List<MetaValueDefinitionItem> getValueDefinitions() {
        return myValueDefinitions;
    }

    /**
     * Stores the given list reference as is, replacing the earlier list.
     */
    public void setValueDefinitions(@NotNull List<MetaValueDefinitionItem> valueDefinitions) {
        myValueDefinitions = valueDefinitions;
    }

    /**
     * Returns false for every argument, including null.
     */
    @Override
    public boolean isAssignableFrom(@Nullable MetaApexType apexType) {
        return false;
    }
}
