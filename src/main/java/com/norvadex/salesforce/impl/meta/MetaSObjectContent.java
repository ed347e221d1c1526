/*
 * Read-only view of one SObject's metadata content: its fields, field sets, lookup relationships,
 * child relationships and record types, each returned as a list that is declared never null.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRecordType;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaSObjectContent {
    @NotNull List<MetaSObjectField> getFields();

    @NotNull List<MetaSObjectFieldSet> getFieldSets();

    @NotNull List<MetaSObjectRelationship> getRelationships();

    @NotNull List<MetaSObjectRelationship> getChildRelationships();

    @NotNull List<MetaSObjectRecordType> getRecordTypes();

}
