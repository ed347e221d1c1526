package com.norvadex.apex.ide.structureView.impl;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Structure view node for one name of a field declaration: "name : Type". The node stands for the declaration, so its
 * deprecation and owner come from there.
 */
public class ApexFieldTreeElement extends ApexTypeTreeElementBase<ApexFieldDeclaration> {
  private final ApexPsiFieldDeclarator myDeclarator;

  public ApexFieldTreeElement(@NotNull ApexFieldDeclaration field, @NotNull ApexPsiFieldDeclarator declarator, boolean inherited) {
    // The node's element is the whole declaration, so "Integer a, b" gives two nodes that share
    // one element.
    super(inherited, field);
    myDeclarator = declarator;
  }

  @NotNull
  @Override
  public Collection<StructureViewTreeElement> getChildrenBase() {
    return Collections.emptyList();
  }

  @Override
  public String getPresentableText() {
    final ApexFieldDeclaration field = getElement();
    // Gives "a : Integer" for declarator a, or no text while the element is null.
    return field == null ? null : myDeclarator.getName() + " : " + field.getTypeClassName();
  }
}
