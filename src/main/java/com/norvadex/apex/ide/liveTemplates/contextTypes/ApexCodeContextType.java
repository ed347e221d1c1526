/*
 * Base for the Apex live-template contexts: an offset counts only if the language there is Apex,
 * and the leaf element at that offset then goes to a subclass predicate. The nested catch-all
 * context accepts every Apex position, and the other contexts name it as their parent.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.codeInsight.template.EverywhereContextType;
import com.intellij.codeInsight.template.TemplateContextType;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;
import com.norvadex.apex.ApexLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexCodeContextType extends TemplateContextType {
	public ApexCodeContextType(@NotNull @NonNls String id, @NotNull String presentableName, @Nullable Class<? extends TemplateContextType> baseContextType) {
		super(id, presentableName, (Class)baseContextType);
	}

	public boolean isInContext(@NotNull PsiFile file, int offset) {
		if (PsiUtilCore.getLanguageAtOffset(file, offset).is(ApexLanguage.INSTANCE)) {
			PsiElement element = file.findElementAt(offset);
			// A null leaf, as at an offset with no element, yields no context.
			return element != null && isInContext(element);
		} else {
			return false;
		}
	}

	protected abstract boolean isInContext(@NotNull PsiElement element);

	public static class Anywhere extends ApexCodeContextType {
		public Anywhere() {
			// Its parent is the platform's everywhere context.
			super("APEX_CODE", "Apex", EverywhereContextType.class);
		}

		@Override
		protected boolean isInContext(@NotNull PsiElement element) {
			return true;
		}
	}
}
