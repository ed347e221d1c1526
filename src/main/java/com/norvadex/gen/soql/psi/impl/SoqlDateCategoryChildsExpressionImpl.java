/*
 * Wraps a parsed tree node as a PSI element that exposes its field children and routes visitors. A
 * SoqlVisitor reaches visitDateCategoryChildsExpression through accept, while any other visitor
 * falls back to the generic element handling.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlDateCategoryChildsExpression;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlDateCategoryChildsExpressionImpl extends ASTWrapperPsiElement implements SoqlDateCategoryChildsExpression {

	public SoqlDateCategoryChildsExpressionImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitDateCategoryChildsExpression(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// The instanceof check gives language visitors their specific callback; any other
		// PsiElementVisitor still reaches visitElement through the superclass.
		if (visitor instanceof SoqlVisitor) {
			accept((SoqlVisitor) visitor);
		} else {
			super.accept(visitor);
		}
	}

	@Override
	@NotNull
	public List<SoqlField> getFieldList() {
		// Collects only direct children that are SoqlField, in source order; deeper descendants
		// are skipped, and an element with no fields gives an empty list, never null.
		List<SoqlField> fieldList = PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlField.class);
		return fieldList;
	}
}
