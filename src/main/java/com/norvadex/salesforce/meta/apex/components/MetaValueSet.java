/*
 * A value set that holds value definitions and may also refer to a global value set, by object or
 * by name, either of which may be null.
 */
package com.norvadex.salesforce.meta.apex.components;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaValueSet {
    @NotNull
    List<MetaValueDefinitionItem> getValueDefinitions();
    boolean isGlobal();
    @Nullable
    MetaGlobalValueSet getGlobalValueSet();
    @Nullable
    String getGlobalValueSetName();
}
