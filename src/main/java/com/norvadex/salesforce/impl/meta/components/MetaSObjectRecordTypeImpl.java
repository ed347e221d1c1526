/*
 * Holds a named record type that maps each field name to a list of value definition items. The map
 * starts empty and is filled one field at a time.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MetaSObjectRecordTypeImpl extends MetaApexMemberImpl<MetaSObjectRecordTypeImpl> implements MetaSObjectRecordType {
    /**
     * The getter returns this map itself, so callers see later additions and can edit it directly.
     */
    private Map<String, List<MetaValueDefinitionItem>> myFieldToValueDefinitionsSet = new HashMap<>();

    public MetaSObjectRecordTypeImpl(String name) {
        // Passes an empty list to the parent for the member's remaining constructor data.
        super(name, ContainerUtil.emptyList());
    }

    @NotNull
    @Override
    public Map<String, List<MetaValueDefinitionItem>> getFieldToValueDefinitions() {
        return myFieldToValueDefinitionsSet;
    }

    public void addFieldToValueDefinitions(@NotNull String name, @NotNull List<MetaValueDefinitionItem> valueDefinitionItems) {
        // A second call with the same field name replaces the earlier list; the list is stored by
        // reference.
        myFieldToValueDefinitionsSet.put(name, valueDefinitionItems);
    }
}
