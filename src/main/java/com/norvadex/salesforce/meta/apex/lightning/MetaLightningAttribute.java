/*
 * A Lightning attribute: a dynamic component attribute with nothing added.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

public interface MetaLightningAttribute extends MetaDynamicComponentAttribute {
}
