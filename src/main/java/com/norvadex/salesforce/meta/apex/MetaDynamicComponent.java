/*
 * Models a dynamic component as an Apex type with a required superclass, properties, attributes
 * and a flag for a component body tag.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaDynamicComponent extends MetaApexType {

  boolean hasComponentBodyTag();
  @NotNull MetaApexClass getSuperClass();
  List<MetaApexProperty> getProperties();
  List<MetaDynamicComponentAttribute> getAttributes();
}
