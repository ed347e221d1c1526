/*
 * Describes an Apex interface by the interfaces it extends, the methods it declares and an
 * inheritance test against another type.
 */
package com.norvadex.apex.psi.declarations.type;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The record of the parsed Apex interface.
 *
 */
public interface ApexPsiInterfaceDeclaration extends ApexPsiTypeDeclaration {
    @NotNull
    List<ApexPsiInterfaceDeclaration> getExtendedTypes();

    @NotNull
    List<? extends ApexPsiMethodDeclaration> getDeclaredMethods();

    /**
     * Takes the same parameters as the class declaration's inheritor check.
     */
    boolean isInheritor(@NotNull ApexPsiTypeDeclaration type, boolean isDirect);
}
