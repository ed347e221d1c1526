/*
 * A member declaration that narrows getName to a non-null result.
 */
package com.norvadex.apex.psi;

import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiJsMethod extends ApexPsiMemberDeclaration {
	@Override
	@NotNull
	public String getName();
}
