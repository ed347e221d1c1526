/*
 * A navigable reference that may resolve to several targets and has a non-null name. It can pick
 * one valid element from resolve results and find the references to its left and right, or to the
 * left of a given argument. It also exposes its ApexResolveDelegate.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;
import com.intellij.psi.ResolveResult;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiReference extends PsiPolyVariantReference, NavigatablePsiElement {
	@Nullable
	PsiElement findSingleValidElement(@NotNull ResolveResult[] resolveResult);

	@Nullable
	PsiElement findRightReference();

	@Nullable
	PsiElement findLeftReference();

	@Nullable
	PsiElement findLeftReferenceFor(@NotNull PsiElement referenceArgument);

	@NotNull
	ApexResolveDelegate getResolveDelegate();

	@Override
	@NotNull
	String getName();
}
