/*
 * Defines an Apex live-template context for a bare, unqualified reference that forms a statement
 * on its own or that the parser marked as misplaced; a qualified reference such as a.b never
 * matches.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexMisplacedReference;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;

import org.jetbrains.annotations.NotNull;

public class ApexSimpleReferenceAsExpressionStatementContextType extends ApexCodeContextType {
	public ApexSimpleReferenceAsExpressionStatementContextType() {
		super("APEX_SIMPLE_REF_AS_EXPRESSION_STATEMENT", "entityRefAsExpressionStatement", Anywhere.class);
	}

	@Override
	protected boolean isInContext(@NotNull PsiElement element) {
		// The two-argument form is strict, so the search starts at the caret leaf's parent.
		ApexReferenceExpression referenceExpression = PsiTreeUtil.getParentOfType(element, ApexReferenceExpression.class);
		if (referenceExpression != null && referenceExpression.getQualifier() == null) {
			PsiElement referenceParent = referenceExpression.getParent();
			// Only the reference's direct parent is checked, so a reference nested deeper inside
			// an expression fails.
			return referenceParent instanceof ApexExpressionStatement || referenceParent instanceof ApexMisplacedReference;
		}
		return false;
	}
}
