package com.norvadex.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a parsed {@code aura} bundle that can be owner of attributes.
 */
public interface ApexPsiLightningAttributeOwner extends ApexPsiLightningBundle {

  /**
   * Returns the {@code aura:attribute} tags found in the declaration of this lightning component.
   *
   * @return The attribute tags or an empty list if no such tags are found in the declaration of
   * this lightning component.
   */
  @NotNull
  List<ApexPsiLightningAttribute> getAttributes();
}
