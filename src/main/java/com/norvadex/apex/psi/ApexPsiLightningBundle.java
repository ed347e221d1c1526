package com.norvadex.apex.psi;

import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a parsed {@code aura} bundle.
 */
public interface ApexPsiLightningBundle extends ApexPsiTypeDeclaration {

  /**
   * Returns the root tag associated with the declaration of the {@code aura} bundle.
   *
   * @return The root tag or {@code null} if declaration of this lightning component does not have
   * one e.g. interface, event etc.
   */
  @Nullable
  XmlTag getRootTag();
}
