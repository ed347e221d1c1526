/*
 * Lets an element report each field declarator it holds as a non-null list.
 */
package com.norvadex.apex.psi.owner;

import com.norvadex.apex.psi.ApexPsiFieldDeclarator;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexVariableDeclaratorListOwner {

    @NotNull
    List<ApexPsiFieldDeclarator> getAllDeclarators();
}
