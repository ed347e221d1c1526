/*
 * An Apex type tied to an Apex method, which is returned by getCallingMethod.
 */
package com.norvadex.salesforce.meta.apex.lightning;

import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

public interface MetaLightningAsyncCall extends MetaApexType {
    MetaApexMethod getCallingMethod();
}
