/*
 * Contract for elements carrying annotations, plus a helper that implementers can delegate both
 * hasAnnotation checks to; each check ends in a membership test on the host's list.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexWithAnnotations {

  List<MetaApexAnnotation> getAnnotations();

  boolean hasAnnotation(@Nullable MetaApexAnnotation annotation);

  boolean hasAnnotation(@Nullable String annotation);

  MetaApexWithAnnotations addAnnotation(@NotNull String annotation);

  class AnnotationsHelper {

    private final MetaApexWithAnnotations myHost;

    public AnnotationsHelper(MetaApexWithAnnotations host) {
      myHost = host;
    }

    public boolean hasAnnotation(@Nullable MetaApexAnnotation one) {
      // A null annotation gives false before the host list is read; membership relies on contains
      // and so on equals.
      return one != null && myHost.getAnnotations().contains(one);
    }

    public boolean hasAnnotation(@Nullable String modifier) {
      // The name is matched case-insensitively, and a null lookup result ends as false through the
      // null check above.
      return hasAnnotation(MetaApexAnnotation.forStringIgnoreCase(modifier));
    }
  }
}
