/*
 * Wraps one field expression node and gives access to its field list, an optional comparison or
 * math operator, and an optional value child. Nothing is cached: each getter scans the node's
 * direct children when it is called. SoqlVisitor instances are sent to visitFieldExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFieldExpression;
import com.norvadex.gen.soql.psi.SoqlFieldExpressionValue;
import com.norvadex.gen.soql.psi.SoqlMathOperator;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFieldExpressionImpl extends ASTWrapperPsiElement implements SoqlFieldExpression {

	public SoqlFieldExpressionImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitFieldExpression(this);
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
	public SoqlComparisonOperator getComparisonOperator() {
		// Comparison and math operators are fetched independently, so the code here allows either,
		// both or neither to be non-null.
		return findChildByClass(SoqlComparisonOperator.class);
	}

	@Override
	@NotNull
	public List<SoqlField> getFieldList() {
		// Returns every direct SoqlField child in source order; for example, an expression with
		// two fields yields a list of size two with the first field at index 0, and one with none
		// yields an empty list.
		List<SoqlField> fieldList = PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlField.class);
		return fieldList;
	}

	@Override
	@Nullable
	public SoqlFieldExpressionValue getFieldExpressionValue() {
		// Returns the first SoqlFieldExpressionValue direct child or null; a value nested deeper
		// inside a field is not found here.
		return findChildByClass(SoqlFieldExpressionValue.class);
	}

	@Override
	@Nullable
	public SoqlMathOperator getMathOperator() {
		return findChildByClass(SoqlMathOperator.class);
	}
}
