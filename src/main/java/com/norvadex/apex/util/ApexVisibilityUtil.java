/*
 * Gives the first access modifier from ACCESS_MODIFIERS that the owner has, or "private" when it
 * has none.
 */
package com.norvadex.apex.util;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiModifier;
import com.norvadex.apex.psi.owner.ApexModifierListOwner;

import org.jetbrains.annotations.NotNull;

public class ApexVisibilityUtil {

    @NotNull
    @ApexPsiModifier.ModifierConstant
    public static String getVisibilityModifier(@NotNull ApexModifierListOwner list) {
        // The order of ACCESS_MODIFIERS decides which one wins when several are present.
        final String modifier = ContainerUtil.find(ApexPsiModifier.ACCESS_MODIFIERS, list::hasModifier);
        return modifier == null ? "private" : modifier;
    }
}
