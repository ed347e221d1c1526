/*
 * Adds to the resolve delegate contract a second single-element pick over resolve results, named
 * for types.
 */
package com.norvadex.sf.lang.resolve;

import com.intellij.psi.PsiElement;
import com.intellij.psi.ResolveResult;

import org.jetbrains.annotations.Nullable;

/**
 * Help and delegate reference resolution
 */
public interface SFTypeResolveDelegate extends SFResolveDelegate {

	@Nullable
	PsiElement findSingleTypeValidElement(final ResolveResult[] results);
}
