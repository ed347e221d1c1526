/*
 * Represents a type built from several Apex types. It exposes its parts, a lookup of a part by
 * class, a nullable preferred type and the policy on using it.
 */
package com.norvadex.salesforce.meta.apex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaCompositeType extends MetaApexType {

  @NotNull Collection<MetaApexType> getParts();
  @Nullable <T extends MetaApexType> T findPartOfType(@NotNull Class<T> type);
  @Nullable MetaApexType getPreferredType();
  @NotNull CompositeTypeUsagePolicy getUsagePolicy();
}
