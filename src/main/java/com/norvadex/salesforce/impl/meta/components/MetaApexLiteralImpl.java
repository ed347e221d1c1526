/*
 * Models an enumeration literal: a member whose type is its owning type and whose modifiers are
 * fixed as public static rather than stored. The owner's qualified name serves as the type string,
 * so both type accessors return null until an owner is set. Adding a modifier is refused with an
 * exception.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.util.IdenticalCheck;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Tag("literal")
public class MetaApexLiteralImpl extends MetaApexMemberImpl<MetaApexLiteralImpl> implements MetaApexLiteral,
  IdenticalCheck {

  public MetaApexLiteralImpl() {
    this(null);
  }

  public MetaApexLiteralImpl(String name) {
    // The stored modifier list stays empty; getModifiers and hasModifier answer from constants
    // instead.
    super(name, NO_STRINGS());
  }

  @Nullable
  @Override
  public MetaApexType getType() {
    return getOwner();
  }

  @Nullable
  @Override
  public String getTypeString() {
    MetaApexType owner = getOwner();
    return owner != null ? owner.getQualifiedName() : null;
  }

  @Override
  public List<MetaApexModifier> getModifiers() {
    // A new fixed-size list is built on each call, so callers cannot add to or remove from it.
    return Arrays.asList(MetaApexModifier.PUBLIC, MetaApexModifier.STATIC);
  }

  @Override
  public boolean hasModifier(@Nullable MetaApexModifier one) {
    return (one == MetaApexModifier.PUBLIC) || (one == MetaApexModifier.STATIC);
  }

  @Override
  public MetaApexLiteralImpl addModifier(@NotNull String modifier) {
    throw new UnsupportedOperationException("Enumeration literals don't have modifiers");
  }

  @Override
  public void checkIdentical(MetaEntity entity, IdenticalCheck.CheckLog log) {
    // Only the inherited checks apply, and their modifier comparison goes through getModifiers,
    // which here always yields PUBLIC and STATIC.
    super.checkIdentical(entity, log);
  }
}
