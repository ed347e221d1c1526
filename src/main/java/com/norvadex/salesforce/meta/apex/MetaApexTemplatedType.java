/*
 * Generic type support with a self-referential parameter, so createBoundInstance and
 * getUnboundInstance return the implementing type itself. A type also exposes its formal template
 * parameter names and its binding as a map from String to MetaApexType.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.impl.meta.MetaApexRef;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexTemplatedType<This extends MetaApexTemplatedType<This>> extends MetaApexType {

  @Nullable This createBoundInstance(MetaApexRef.TemplateBinder binder);
  @NotNull Map<String, MetaApexType> getTemplateBinding();
  @NotNull List<String> getFormalTemplateParameters();
  @Nullable This getUnboundInstance();
}
