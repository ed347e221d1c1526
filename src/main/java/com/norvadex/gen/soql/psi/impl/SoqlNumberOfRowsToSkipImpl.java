/*
 * Typed view over a SOQL count of rows to skip, which the accessors show can be an Apex expression
 * or an integer literal token; both are nullable, so callers test each one to see which form was
 * parsed.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlNumberOfRowsToSkip;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlNumberOfRowsToSkipImpl extends ASTWrapperPsiElement implements SoqlNumberOfRowsToSkip {

	public SoqlNumberOfRowsToSkipImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNumberOfRowsToSkip(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@Nullable
	public SoqlApexExpression getApexExpression() {
		// Returns the first child of class SoqlApexExpression, or null when the node has none.
		return findChildByClass(SoqlApexExpression.class);
	}

	@Override
	@Nullable
	public PsiElement getIntegerLiteral() {
		// Matches only a direct INTEGER_LITERAL token child and returns null when none exists, for
		// example when the count is an Apex expression.
		return findChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
	}

}
