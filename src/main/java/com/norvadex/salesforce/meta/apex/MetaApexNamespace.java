/*
 * Groups Apex types under a namespace entity. Callers can list all its types or look one up by
 * name together with an expected type class, where null means no match.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.MetaEntity;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexNamespace extends MetaEntity {
  <T extends MetaApexType> @Nullable T findByNameOfType(@NotNull String name, Class<T> ofType);
  @NotNull Collection<MetaApexType> getTypes();
}
