/*
 * Base for resolve delegates, tied to one owning PSI element whose project and ancestors the
 * helpers read. SFResolveProcessorBase wraps a collector so callers can feed candidates one at a
 * time or in batches and stop once the collector has had enough.
 */
package com.norvadex.sf.lang.resolve;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Processor;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Help and delegate reference resolution
 */
public class SFResolveDelegateBase<PE extends PsiElement> {
	private final PE myOwner;

	public SFResolveDelegateBase(PE owner) {
		myOwner = owner;
	}

	protected PE getOwner() {
		return myOwner;
	}

	protected Project getProject() {
		return myOwner.getProject();
	}

	@Nullable
	protected <T extends PsiElement> T getOwnerParentOfType(Class<T> clazz) {
		return getParentOfType(getOwner(), clazz);
	}

	@Nullable
	protected static <T extends PsiElement> T getParentOfType(@Nullable final PsiElement element,
			@NotNull Class<T> clazz) {
		return PsiTreeUtil.getParentOfType(element, clazz);
	}

	/**
	 * True only when the owner has a methodCallClass ancestor and the first sibling after its
	 * refClass ancestor, skipping whitespace and comments, has argumentsElementType; with no
	 * refClass ancestor the helper gets null and this is false.
	 */
	protected boolean isOwnerShouldReferToMethod(@NotNull Class<? extends PsiElement> refClass,
			@NotNull IElementType argumentsElementType, @NotNull Class<? extends PsiElement> methodCallClass) {
		final PsiElement nextSibling = SFResolveHelper
				.getNextSiblingSkipCommentsAndWSpaces(getOwnerParentOfType(refClass), true);
		boolean isArgumentsSibling = nextSibling != null
				&& nextSibling.getNode().getElementType() == argumentsElementType;

		return getOwnerParentOfType(methodCallClass) != null && isArgumentsSibling;
	}

	protected static class SFResolveProcessorBase {
		private final Processor<PsiElement> myCollector;
		/**
		 * Set once the collector returns false; feed asserts it is still false, so no element may
		 * be fed after that.
		 */
		private boolean myIsEnough;
		public SFResolveProcessorBase(Processor<PsiElement> collector) {
			myCollector = collector;
		}
		/**
		 * Null elements are skipped and leave the state unchanged; the return value says whether
		 * feeding should stop.
		 */
		public final boolean feed(@Nullable final PsiElement psiElement) {
			assert !myIsEnough;
			if (null != psiElement) {
				boolean wantsMore = myCollector.process(psiElement);
				myIsEnough = !wantsMore;
			}
			return myIsEnough;
		}
		/**
		 * Stops at the first element that makes the collector stop and returns true; if a
		 * collector stops on the third of five elements, the last two are never fed. Returns false
		 * when the list runs out first.
		 */
		public final boolean feedMany(final Collection<? extends PsiElement> list) {
			for (PsiElement psiElement : list) {
				if (feed(psiElement)) return true;
			}
			return false;
		}

		public final boolean isEnough() {
			return myIsEnough;
		}
	}

}
