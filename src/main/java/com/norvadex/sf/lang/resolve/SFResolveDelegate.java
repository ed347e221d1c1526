/*
 * Resolves a reference to candidate results and picks the single valid element among them.
 */
package com.norvadex.sf.lang.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help and delegate reference resolution
 */
public interface SFResolveDelegate {
	
	@NotNull
	ResolveResult[] resolve(boolean incompleteCode);

	@Nullable
	PsiElement findSingleValidElement(final ResolveResult[] results);

}
