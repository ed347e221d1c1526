/*
 * Lets an element expose the type declarations nested inside it as a never-null list.
 */
package com.norvadex.apex.psi.owner;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * @see ApexPsiTypeDeclaration
 */
public interface ApexInnerTypesOwner {

    @NotNull
    List<ApexPsiTypeDeclaration> getInnerDeclaredTypes();
}
