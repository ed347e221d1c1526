/*
 * Represents a named member with a declared type, available both resolved and as raw text.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexType;

public interface MetaApexAttribute extends MetaEntity {
    MetaApexType getType();

    String getTypeString();
}
