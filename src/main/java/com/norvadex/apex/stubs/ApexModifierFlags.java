package com.norvadex.apex.stubs;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.ApexPsiModifier;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * Packs modifiers into an int mask: the bit of a modifier is its index in
 * ApexPsiModifier.MODIFIERS. Names are matched case-insensitively, as Apex keywords are.
 */
public class ApexModifierFlags {

  private ApexModifierFlags() {
  }

  /**
   * Returns 0 for a name that is no modifier.
   */
  public static int getFlagByName(@NonNls String modifierName) {
    // @NonNls does not exclude null. A null name yields 0 like an unknown one.
    if (modifierName == null) {
      return 0;
    }
    String[] modifiers = ApexPsiModifier.MODIFIERS;
    for (int i = 0; i < modifiers.length; i++) {
      if (StringUtil.equalsIgnoreCase(modifiers[i], modifierName)) {
        // The bit is the index in ApexPsiModifier.MODIFIERS. That array must keep its order and
        // stay within 32 entries, or stored masks decode to other modifiers.
        return 1 << i;
      }
    }
    return 0;
  }

  /**
   * The modifier texts whose bits are set, in the order of ApexPsiModifier.MODIFIERS.
   */
  @NotNull
  public static List<String> getModifiersByMask(int mask) {
    List<String> result = new ArrayList<>();
    String[] modifiers = ApexPsiModifier.MODIFIERS;
    // Example: mask 5 (binary 101) yields the entries at indices 0 and 2, in array order.
    for (int i = 0; i < modifiers.length; i++) {
      if ((mask & (1 << i)) != 0) {
        result.add(modifiers[i]);
      }
    }
    return result;
  }

  public static boolean hasModifier(@NonNls @NotNull String modifierName, int mask) {
    // A name that is no modifier is never reported present.
    int flag = getFlagByName(modifierName);
    return flag != 0 && (mask & flag) != 0;
  }

}
