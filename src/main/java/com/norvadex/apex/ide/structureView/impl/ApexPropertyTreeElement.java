/*
 * Shows a property as a structure view leaf; the inherited flag is handed to the base class.
 */
package com.norvadex.apex.ide.structureView.impl;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Structure view node for a property: "name : Type". It has no children.
 */
public class ApexPropertyTreeElement extends ApexTypeTreeElementBase<ApexPropertyDeclaration> {
  public ApexPropertyTreeElement(@NotNull ApexPropertyDeclaration property, boolean inherited) {
    super(inherited, property);
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    // Properties are leaves of the tree.
    return Collections.emptyList();
  }

  @Override
  public String getPresentableText() {
    final ApexPropertyDeclaration property = getElement();
    // A null element yields null text; otherwise the text is the name, " : " and the type class
    // name, e.g. "count : Integer".
    return property == null ? null : property.getName() + " : " + property.getTypeClassName();
  }
}
