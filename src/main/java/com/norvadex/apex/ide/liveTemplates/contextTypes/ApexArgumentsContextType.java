/*
 * Defines an Apex live-template context that applies wherever the caret lies within an argument
 * list, listed under the general Apex context.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexArguments;

import org.jetbrains.annotations.NotNull;

public class ApexArgumentsContextType extends ApexCodeContextType {

	public ApexArgumentsContextType() {
		super("APEX_ARGUMENT", "parameter", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		// The search is non-strict, so the starting element itself may match.
		ApexArguments apexArguments = PsiTreeUtil.getParentOfType(element, ApexArguments.class, false);
		return apexArguments != null;
	}
}
