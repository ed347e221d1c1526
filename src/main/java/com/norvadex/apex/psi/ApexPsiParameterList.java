/*
 * A parameter list that returns its formal parameters as a non-null list.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ApexPsiParameterList extends PsiElement {
	@NotNull
	List<ApexPsiParameter> getFormalParameters();
}
