/*
 * Shared base of methods and constructors: a member that exposes its parameter list.
 */
package com.norvadex.salesforce.meta.apex.components;

import java.util.List;

public interface MetaApexMethodBase extends MetaApexMember {
    List<MetaApexParameter> getParameters();
}
