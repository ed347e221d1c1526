/*
 * A metadata entity that may belong to an owning Apex type; the owner can be null.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.Nullable;

public interface MetaApexMember extends MetaEntity {
    @Nullable
    MetaApexType getOwner();
}
