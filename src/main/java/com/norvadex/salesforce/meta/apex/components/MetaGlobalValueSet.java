/*
 * An Apex-type view of a shared value set that gives its value definition items as a non-null
 * list.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaGlobalValueSet extends MetaApexType {
    @NotNull
    List<MetaValueDefinitionItem> getValueDefinitions();
}
