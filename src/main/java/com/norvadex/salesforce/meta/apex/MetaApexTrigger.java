/*
 * Models an Apex trigger as a type whose only extra member is a never-null list of inner types.
 */
package com.norvadex.salesforce.meta.apex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaApexTrigger extends MetaApexType {
  @NotNull List<MetaApexType> getInnerTypes();
}
