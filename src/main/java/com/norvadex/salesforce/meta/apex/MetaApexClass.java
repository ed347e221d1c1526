/*
 * Models an Apex class in the metadata layer: its nullable superclass, implemented interfaces,
 * properties, constructors and nested types, alongside the methods from MetaApexWithMethods.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public interface MetaApexClass extends MetaApexType, MetaApexWithMethods {
  @Nullable MetaApexClass getSuperClass();
  List<MetaApexInterface> getSuperInterfaces();
  List<MetaApexProperty> getProperties();
  List<MetaApexConstructor> getConstructors();
  List<MetaApexType> getInnerTypes();
}
