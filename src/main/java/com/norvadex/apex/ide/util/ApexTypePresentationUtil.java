package com.norvadex.apex.ide.util;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * How Apex types are named to the user.
 */
public final class ApexTypePresentationUtil {
    private ApexTypePresentationUtil() {
    }

    /**
     * The type's name; qualified, an inner type's name is given with its outer types' names, e.g. "Outer.Inner".
     */
    @NotNull
    public static String getNameForType(@NotNull ApexPsiTypeDeclaration type, boolean qualified) {
        String name = qualified ? type.getQualifiedName() : type.getName();
        // A type whose name is null comes back as an empty string, so callers need no null check.
        return name != null ? name : "";
    }
}
