/*
 * Wraps a field node that may hold a field reference, a function call or a subquery, each looked
 * up among the direct children on request. SoqlVisitor instances are dispatched to visitField, and
 * other visitors take the generic element path.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFieldImpl extends ASTWrapperPsiElement implements SoqlField {

	public SoqlFieldImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitField(this);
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
	public SoqlFieldRef getFieldRef() {
		// Each getter returns the first direct child of its type or null, and nothing here
		// guarantees that any of the three is non-null, so code handling a field should test each
		// in turn.
		return findChildByClass(SoqlFieldRef.class);
	}

	@Override
	@Nullable
	public SoqlFunctionCall getFunctionCall() {
		return findChildByClass(SoqlFunctionCall.class);
	}

	@Override
	@Nullable
	public SoqlSubQuery getSubQuery() {
		return findChildByClass(SoqlSubQuery.class);
	}
}
