/*
 * Gives a metadata entity's type as raw text and as a resolved Apex type; either may be null.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.MetaEntity;

import org.jetbrains.annotations.Nullable;

public interface MetaTypedElement extends MetaEntity {
    @Nullable
    String getTypeString();

    @Nullable
    MetaApexType getType();
}
