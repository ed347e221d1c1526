/*
 * A named, typed component with a non-null name and display text, and a flag for whether
 * completion offers it.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiComponent extends ApexPsiTypedElement, PsiNamedElement {
	@Override
	@NotNull
	String getName();

	@NotNull
	String getPresentableText();

	boolean isAvailableInCompletion();
}
