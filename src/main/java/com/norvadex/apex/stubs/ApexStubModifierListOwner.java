/*
 * Declares the two queries a stub answers about its declaration: whether it carries a named
 * modifier, and whether it carries a named annotation.
 */
package com.norvadex.apex.stubs;

import com.norvadex.apex.psi.ApexPsiModifier;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public interface ApexStubModifierListOwner {

  boolean hasModifier(@ApexPsiModifier.ModifierConstant @NonNls @NotNull String modifierName);

  boolean hasAnnotation(@NotNull String annotationName);

}
