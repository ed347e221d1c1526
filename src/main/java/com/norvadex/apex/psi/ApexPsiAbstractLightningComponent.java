package com.norvadex.apex.psi;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a parsed {@code aura} bundle that is abstract.
 */
public interface ApexPsiAbstractLightningComponent extends ApexPsiLightningAttributeOwner {

  /**
   * Whether this {@code aura} bundle is extensible.
   *
   * @return {@code true} when extensible, {@code false} otherwise.
   */
  boolean isExtensible();

  /**
   * Returns the {@code aura} bundle extended from this {@code aura} bundle.
   *
   * @return The super type or {@code null} if this {@code aura} bundle is not declared to extend
   * another {@code aura} bundle.
   */
  @Nullable
  ApexPsiAbstractLightningComponent getSuperType();

  /**
   * Returns the super interfaces presumably implemented from this {@code aura} bundle.
   *
   * @return The super interfaces or an empty list if none are defined.
   */
  @NotNull
  List<ApexPsiLightningInterface> getSuperInterfaces();

  /**
   * Returns the {@code aura:set} tags found in the declaration of this lightning component.
   *
   * @return The id tags or {@code null} if no such tags are found in the declaration of this
   * lightning component.
   */
  @Nullable
  List<ApexPsiLightningTagWithId> getTagsWithId();
}
