/*
 * Typed view over the row count of a SOQL LIMIT, which the accessors show can be an Apex
 * expression or an integer literal token; both are nullable, so callers test each one to see which
 * form was parsed.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlNumberOfRows;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlNumberOfRowsImpl extends ASTWrapperPsiElement implements SoqlNumberOfRows {

	public SoqlNumberOfRowsImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNumberOfRows(this);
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
		// Matches only a direct INTEGER_LITERAL token child and returns null when none exists.
		return findChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
	}

}
