package com.norvadex.apex.psi;

import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a parsed {@code aura:set} tag and {@code aura:id} tag.
 */
public interface ApexPsiLightningTagWithId extends ApexPsiMemberDeclaration, ApexPsiTypedElement {
  /**
   * Tags with an id always have a name, so getName is declared non-null here.
   */
  @Override
  @NotNull
  String getName();
}
