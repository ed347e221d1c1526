/*
 * A type declaration whose methods come as a non-null list of ApexPsiJsMethod.
 */
package com.norvadex.apex.psi;

import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiJsClass extends ApexPsiTypeDeclaration {
	@NotNull
	List<ApexPsiJsMethod> getMethods();
}
