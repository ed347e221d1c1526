package com.norvadex.sf.lang;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Represents a PSI element which can be method, constructor, etc.
 */
public interface SFPsiMethodBaseDeclaration extends PsiElement {
	
	/**
	 * Never null; a declaration without parameters gives an empty list.
	 */
	@NotNull List<? extends SFPsiTypedElement> getFormalParameters();
	@NotNull String getParametersPresentableText();
	/**
	 * Lets callers test for parameters without building the list.
	 */
	boolean hasParameters();
	
}
