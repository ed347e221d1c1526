/*
 * Wraps the value side of a field expression, which may hold an Apex expression, a field value or
 * a subquery as direct children. Each getter returns its own child type or null. SoqlVisitor
 * instances reach visitFieldExpressionValue.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlFieldExpressionValue;
import com.norvadex.gen.soql.psi.SoqlFieldValue;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFieldExpressionValueImpl extends ASTWrapperPsiElement implements SoqlFieldExpressionValue {

	public SoqlFieldExpressionValueImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitFieldExpressionValue(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) {
			accept((SoqlVisitor) visitor);
		} else {
			super.accept(visitor);
		}
	}

	@Override
	@Nullable
	public SoqlApexExpression getApexExpression() {
		// The three getters are separate lookups, so nothing here forces exactly one to be
		// non-null; a caller that expects one form should test each result for null.
		return findChildByClass(SoqlApexExpression.class);
	}

	@Override
	@Nullable
	public SoqlFieldValue getFieldValue() {
		return findChildByClass(SoqlFieldValue.class);
	}

	@Override
	@Nullable
	public SoqlSubQuery getSubQuery() {
		return findChildByClass(SoqlSubQuery.class);
	}
}
