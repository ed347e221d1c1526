/*
 * Holds one picklist-style value with a full name, an optional label and a default flag, all set
 * in the constructor, with no setters. The label falls back to the full name when it is null.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.norvadex.salesforce.meta.apex.components.MetaValueDefinitionItem;

import org.jetbrains.annotations.NotNull;

public class MetaValueDefinitionItemImpl implements MetaValueDefinitionItem {
    private boolean myDefault;
    private String myLabel;
    private String myFullName;

    public MetaValueDefinitionItemImpl(String label, boolean aDefault, @NotNull String fullName) {
        myLabel = label;
        myDefault = aDefault;
        myFullName = fullName;
    }

    @Override
    public boolean isDefault() {
        return myDefault;
    }

    @Override
    public String getFullName() {
        return myFullName;
    }

    @Override
    public String getLabel() {
        // For example, a null label and the full name "Closed" give "Closed".
        return myLabel == null ? getFullName() : myLabel;
    }
}
