/*
 * Shared contract for anything exposing methods; the class, enum and interface models here extend
 * it, and the list is never null.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MetaApexWithMethods {
  @NotNull List<MetaApexMethod> getMethods();
}
