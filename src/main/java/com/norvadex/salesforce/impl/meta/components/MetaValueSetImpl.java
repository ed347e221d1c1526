/*
 * Represents a value set that is either global or local. A non-empty name makes it global, and its
 * definitions are then looked up by that name through a global value set manager, which has to be
 * set beforehand. Otherwise the set is local and returns its own stored definitions. Any missing
 * piece gives an empty list.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.managers.FullGlobalValueSetMetaManager;
import com.norvadex.salesforce.meta.apex.components.MetaGlobalValueSet;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;
import com.norvadex.salesforce.meta.apex.components.MetaValueSet;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaValueSetImpl implements MetaValueSet {
    private String myValueSetName;
    private FullGlobalValueSetMetaManager myGlobalValueSetManager;
    /**
     * Package-private and unset until setDefinitions; until then a local set returns an empty list.
     */
    List<MetaValueDefinitionItem> myDefinitions;

    public MetaValueSetImpl(String valueSetName) {
        myValueSetName = valueSetName;
    }

    public void setGlobalValueSetManager(@NotNull FullGlobalValueSetMetaManager manager) {
        myGlobalValueSetManager = manager;
    }

    @NotNull
    @Override
    public List<MetaValueDefinitionItem> getValueDefinitions() {
        // A global set ignores myDefinitions even if they have been set.
        if (isGlobal()) {
            MetaGlobalValueSet globalValueSet = getGlobalValueSet();
            // Gives an empty list when the manager is unset or no set matches the name.
            return globalValueSet == null ? Collections.emptyList() : globalValueSet.getValueDefinitions();
        } else {
            // Returns the stored list itself, not a copy.
            return myDefinitions == null ? Collections.emptyList() : myDefinitions;
        }
    }

    @Override
    public boolean isGlobal() {
        // StringUtil.isEmpty counts both null and "" as empty, so either one makes the set local.
        return !StringUtil.isEmpty( myValueSetName );
    }

    @Nullable
    @Override
    public MetaGlobalValueSet getGlobalValueSet() {
        // Looks the set up again on every call; nothing is cached here.
        return myGlobalValueSetManager == null ? null : myGlobalValueSetManager.findByNameOfType(myValueSetName, MetaGlobalValueSet.class);
    }

    @Nullable
    @Override
    public String getGlobalValueSetName() {
        return myValueSetName;
    }

    public void setDefinitions(@NotNull List<MetaValueDefinitionItem> newDefinition) {
        myDefinitions = newDefinition;
    }
}
