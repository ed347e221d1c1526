package com.norvadex.apex.ide.util;

import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Questions about Apex declarations that several IDE features ask.
 */
public class ApexPsiUtil {
  private ApexPsiUtil() {
  }

  /**
   * An Apex method can be overridden when it is virtual, abstract or itself an override, and neither static nor
   * private.
   */
  public static boolean canBeOverriden(@NotNull ApexPsiMethodDeclaration method) {
    // Static or private rules out overriding even when virtual, abstract or override is also
    // present.
    if (method.hasModifier(ApexPsiModifier.STATIC) || method.hasModifier(ApexPsiModifier.PRIVATE)) return false;
    return method.hasModifier(ApexPsiModifier.VIRTUAL) || method.hasModifier(ApexPsiModifier.ABSTRACT)
        || method.hasModifier(ApexPsiModifier.OVERRIDE);
  }
}
