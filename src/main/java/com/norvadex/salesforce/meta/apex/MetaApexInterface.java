/*
 * Models an Apex interface as a type with methods and the interfaces it extends.
 */
package com.norvadex.salesforce.meta.apex;

import java.util.List;

public interface MetaApexInterface extends MetaApexType, MetaApexWithMethods {
  List<MetaApexInterface> getSuperInterfaces();
}
