/*
 * A named grouping that exposes its components, though only its name carries a non-null contract.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiNamedElement;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiComponentScope extends PsiNamedElement {
	@Override
	@NotNull
	String getName();

	Collection<ApexPsiComponent> getComponents();
}
