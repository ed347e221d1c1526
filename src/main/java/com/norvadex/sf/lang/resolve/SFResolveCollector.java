/*
 * Collects named PSI elements whose name equals the searched name ignoring case, in the order they
 * are fed. A matching method lets the search go on, so overloads pile up, while a matching element
 * of any other kind makes process return false to stop it.
 */
package com.norvadex.sf.lang.resolve;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.Processor;
import com.norvadex.sf.lang.SFPsiMethodBaseDeclaration;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Processor that collects named PSI elements whose name matches the searched
 * name ignoring case; all matching methods are collected, any other match
 * stops the processing
 */
public class SFResolveCollector implements Processor<PsiElement> {
	
	private final Set<PsiElement> myCollection;
	private final String myNameToFind;

	public SFResolveCollector(String nameToFind) {
		myNameToFind = nameToFind;
		// LinkedHashSet keeps feed order and drops an element fed twice.
		myCollection = new LinkedHashSet<PsiElement>();
	}

	public String getNameToFind() {
		return myNameToFind;
	}

	/**
	 * Searching "foo": a method named "Foo" is added and true returned, a variable "foo" is added
	 * and false returned, and an element named "bar" is skipped with true.
	 */
	public boolean process(@NotNull PsiElement element) {
		boolean wantsMore = isMethod(element);
		if (accept(element)) {
			myCollection.add(element);
			return wantsMore;
		}
		return true;
	}

	public boolean accept(PsiElement psiElement) {
		// Elements without a name can never match.
		if (psiElement instanceof PsiNamedElement) {
			final String actualName = ((PsiNamedElement) psiElement).getName();
			return StringUtil.equalsIgnoreCase(myNameToFind, actualName);
		}
		return false;
	}
	
	@NotNull
	public Set<PsiElement> getResults() {
		return myCollection;
	}

	private static boolean isMethod(@NotNull PsiElement element) {
		return element instanceof SFPsiMethodBaseDeclaration;
	}

}
