/*
 * Typed view over a SOQL NOT expression that wraps one simple expression; visitors reach it
 * through visitNotExpression, and callers descend to the negated operand through the single
 * accessor.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlNotExpression;
import com.norvadex.gen.soql.psi.SoqlSimpleExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlNotExpressionImpl extends ASTWrapperPsiElement implements SoqlNotExpression {

	public SoqlNotExpressionImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNotExpression(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@NotNull
	public SoqlSimpleExpression getSimpleExpression() {
		// Picks the first child that is a SoqlSimpleExpression; it is declared non-null, so
		// callers do not null-check the negated operand.
		return findNotNullChildByClass(SoqlSimpleExpression.class);
	}

}
