/*
 * Defines an Apex live-template context, grouped under the general Apex context, that is active
 * whenever the caret's element or any of its ancestors is an assignment expression.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;

import org.jetbrains.annotations.NotNull;

public class ApexAssignmentExpressionContextType extends ApexCodeContextType {
	public ApexAssignmentExpressionContextType() {
		super("APEX_ASSIGNMENT_EXPRESSION", "assignmentExpression", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		// Deeply nested positions still match, since the whole ancestor chain is searched.
		ApexAssignmentExpression assignmentExpression = PsiTreeUtil.getParentOfType(element, ApexAssignmentExpression.class, false);
		return assignmentExpression != null;
	}
}
