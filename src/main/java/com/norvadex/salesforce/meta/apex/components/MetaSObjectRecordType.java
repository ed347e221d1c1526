/*
 * A member that maps each field name to a list of value definition items; the map is non-null.
 */
package com.norvadex.salesforce.meta.apex.components;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface MetaSObjectRecordType extends MetaApexMember {
    @NotNull
    Map<String, List<MetaValueDefinitionItem>> getFieldToValueDefinitions();
}
