/*
 * An object field that can also give an object type, which may be null, through getSoqlType.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaSObject;

import org.jetbrains.annotations.Nullable;

public interface MetaSObjectRelationship extends MetaSObjectField {
    @Nullable
    MetaSObject getSoqlType();
}
