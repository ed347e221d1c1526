/*
 * Defines an Apex live-template context that turns on when the caret's element, or any of its
 * ancestors, is a local variable declarator; it is listed beneath the general Apex context.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;

import org.jetbrains.annotations.NotNull;

public class ApexLocalVarDeclaratorContextType extends ApexCodeContextType {
	public ApexLocalVarDeclaratorContextType() {
		super("APEX_LOCAL_VAR", "localVar", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		ApexLocalVariableDeclarator localVariableDeclarator = PsiTreeUtil.getParentOfType(element, ApexLocalVariableDeclarator.class, false);
		return localVariableDeclarator != null;
	}
}
