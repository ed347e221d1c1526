/*
 * Contract for elements with modifiers, plus a helper that implementers can delegate both
 * hasModifier checks to; each check is a membership test on the host's modifier list.
 */
package com.norvadex.salesforce.meta.apex;

import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MetaApexWithModifiers {

  List<MetaApexModifier> getModifiers();

  boolean hasModifier(@Nullable MetaApexModifier modifier);

  boolean hasModifier(@NotNull String modifier);

  MetaApexWithModifiers addModifier(@NotNull String modifier);

  class ModifiersHelper {

    private final MetaApexWithModifiers myHost;

    public ModifiersHelper(MetaApexWithModifiers host) {
      myHost = host;
    }

    public boolean hasModifier(@Nullable MetaApexModifier one) {
      // Null yields false without reading the host list; contains compares by equals.
      return one != null && myHost.getModifiers().contains(one);
    }

    public boolean hasModifier(@NotNull String modifier) {
      // The string is mapped case-insensitively first, and a null mapping gives false through the
      // check above.
      return hasModifier(MetaApexModifier.forStringIgnoreCase(modifier));
    }
  }
}
