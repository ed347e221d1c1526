package com.norvadex.apex.psi;

import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a parsed {@code aura} event.
 */
public interface ApexPsiLightningEvent extends ApexPsiLightningBundle {

  /**
   * Returns the type of this {@code aura} event.
   *
   * @return The type constant.
   */
  @NotNull
  MetaLightningEvent.MetaLightningEventType getType();
}
