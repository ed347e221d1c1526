/*
 * Defines an Apex live-template context that is active when the caret's element is, or sits
 * inside, a field declarator, grouped beneath the general Apex context.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;

import org.jetbrains.annotations.NotNull;

public class ApexFieldDeclaratorContextType extends ApexCodeContextType {
	public ApexFieldDeclaratorContextType() {
		super("APEX_FIELD", "field", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		// The lookup is non-strict, so it also matches the leaf itself.
		ApexFieldDeclarator apexFieldDeclarator = PsiTreeUtil.getParentOfType(element, ApexFieldDeclarator.class, false);
		return apexFieldDeclarator != null;
	}
}
