package com.norvadex.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a parsed {@code aura} interface
 */
public interface ApexPsiLightningInterface extends ApexPsiLightningBundle, ApexPsiLightningAttributeOwner {

  /**
   * Returns the super interfaces presumably extended from this {@code aura} interface.
   *
   * @return The super interfaces or an empty list if none are defined.
   */
  @NotNull
  List<ApexPsiLightningInterface> getSuperInterfaces();
}
