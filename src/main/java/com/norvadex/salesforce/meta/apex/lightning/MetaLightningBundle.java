/*
 * Common base type for Lightning bundles: an Apex type with no members added.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import com.norvadex.salesforce.meta.apex.MetaApexType;

public interface MetaLightningBundle extends MetaApexType {
}
