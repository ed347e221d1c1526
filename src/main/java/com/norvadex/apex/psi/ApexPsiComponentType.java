/*
 * A named component type with non-null display text and non-null lists of its components and
 * scopes.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiNamedElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiComponentType extends PsiNamedElement {
	@Override
	@NotNull
	String getName();

	@NotNull
	String getPresentableText();

	@NotNull
	List<ApexPsiComponent> getComponents();

	@NotNull
	List<ApexPsiComponentScope> getScopes();
}
