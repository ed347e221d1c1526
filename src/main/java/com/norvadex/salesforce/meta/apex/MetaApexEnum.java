/*
 * Models an Apex enum as a type that has methods and a never-null list of literals.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaApexEnum extends MetaApexType, MetaApexWithMethods {
  @NotNull List<MetaApexLiteral> getLiterals();
}
