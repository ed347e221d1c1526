/*
 * Reference-resolution helpers: picking the one valid result out of several, walking past
 * whitespace and comments to a neighbouring sibling, and testing for a dot token. The sibling
 * walks are static, while validity goes through an overridable instance check so subclasses can
 * change which results count.
 */
package com.norvadex.sf.lang.resolve;

import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.ResolveResult;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Helps for reference resolution
 */
public class SFResolveHelper {
	
	private static final String DOT = ".";

	@Nullable
	public PsiElement findSingleValidElement(final ResolveResult[] results) {
		ResolveResult singleValidResult = findSingleValidResult(results);
		return singleValidResult == null ? null : singleValidResult.getElement();
	}
	
	/**
	 * Returns the result only when exactly one is valid: [valid, invalid] gives the first, while
	 * [valid, valid], all invalid, or an empty array gives null.
	 */
	@Nullable
	public ResolveResult findSingleValidResult(final ResolveResult[] results) {
		if (results.length == 0) {
			return null;
		}
		List<ResolveResult> validResults = ContainerUtil.filter(results, new Condition<ResolveResult>() {
			@Override
			public boolean value(ResolveResult result) {
				return isValidResult(result);
			}
		});
		return validResults.size() == 1 ? ContainerUtil.getFirstItem(validResults) : null;
	}
	/**
	 * Hook for subclasses; by default defers to the result's own validity flag.
	 */
	protected boolean isValidResult(ResolveResult result) {
		return result.isValidResult();
	}
	
	
	@Nullable
	public static PsiElement getPrevSiblingSkipCommentsAndWSpaces(@Nullable PsiElement sibling, boolean strictly) {
		return getPrevSiblingSkipCondition(sibling, new Condition<PsiElement>() {
			public boolean value(PsiElement element) {
				return element instanceof PsiWhiteSpace || element instanceof PsiComment;
			}
		}, strictly);
	}

	@Nullable
	public static PsiElement getPrevSiblingSkipWSpace(@Nullable PsiElement sibling, boolean strictly) {
		return getPrevSiblingSkipCondition(sibling, new Condition<PsiElement>() {
			public boolean value(PsiElement element) {
				return element instanceof PsiWhiteSpace;
			}
		}, strictly);
	}

	/**
	 * With strictly false the walk starts at sibling itself, so sibling is returned when the
	 * condition rejects it; with strictly true it starts at the previous sibling. It moves
	 * backwards past every element the condition accepts and yields null if it runs out of
	 * siblings.
	 */
	@Nullable
	public static PsiElement getPrevSiblingSkipCondition(@Nullable PsiElement sibling,
			Condition<PsiElement> condition, boolean strictly) {
		if (sibling == null) {
			return null;
		}
		PsiElement result = strictly ? sibling.getPrevSibling() : sibling;
		while (result != null && condition.value(result)) {
			result = result.getPrevSibling();
		}
		return result;
	}
	@Nullable
	public static PsiElement getNextSiblingSkipCommentsAndWSpaces(@Nullable PsiElement sibling, boolean strictly) {
		return getNextSiblingSkipCondition(sibling, new Condition<PsiElement>() {
			public boolean value(PsiElement element) {
				return element instanceof PsiWhiteSpace || element instanceof PsiComment;
			}
		}, strictly);
	}

	/**
	 * Mirror of the backward walk, moving through next siblings; the same strictly and null rules
	 * hold.
	 */
	@Nullable
	public static PsiElement getNextSiblingSkipCondition(@Nullable PsiElement sibling,
			Condition<PsiElement> condition, boolean strictly) {
		if (sibling == null) {
			return null;
		}
		PsiElement result = strictly ? sibling.getNextSibling() : sibling;
		while (result != null && condition.value(result)) {
			result = result.getNextSibling();
		}
		return result;
	}
	
	/**
	 * Compares the element's whole text, so only an element whose entire text is a single dot
	 * matches.
	 */
	public static boolean isDot(@Nullable PsiElement sibling) {
		return sibling != null && StringUtil.equals(sibling.getText(), DOT);
	}
	
}
