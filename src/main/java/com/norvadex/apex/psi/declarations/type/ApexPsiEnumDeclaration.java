package com.norvadex.apex.psi.declarations.type;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiEnumLiteral;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The record of the parsed Apex enum.
 *
 */
public interface ApexPsiEnumDeclaration extends ApexPsiTypeDeclaration {
    /**
     * The list of enumeration constants.
     *
     * @return a non-null list of enum literals.
     */
    @NotNull
    List<? extends ApexPsiEnumLiteral> getEnumLiteralList();

    /**
     * Methods declared in the enum body; never null, empty when there are none.
     */
    @NotNull
    List<ApexPsiMethodDeclaration> getMethods();
}
