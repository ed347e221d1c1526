/*
 * Defines an Apex live-template context that holds anywhere within a return statement's subtree
 * and appears under the general Apex context.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexReturnStatement;

import org.jetbrains.annotations.NotNull;

public class ApexReturnStatementContextType extends ApexCodeContextType {
	public ApexReturnStatementContextType() {
		super("APEX_RETURN_STATEMENT", "returnStatement", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		// The search climbs to the file root, so deeply nested leaves still match.
		ApexReturnStatement returnStatementExpression = PsiTreeUtil.getParentOfType(element, ApexReturnStatement.class, false);
		return returnStatementExpression != null;
	}
}
