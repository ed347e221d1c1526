/*
 * Wraps a date formula node from the parse tree, offering its optional integer child and double
 * dispatch so that SoqlVisitor instances receive visitDateFormula.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlDateFormula;
import com.norvadex.gen.soql.psi.SoqlInteger;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlDateFormulaImpl extends ASTWrapperPsiElement implements SoqlDateFormula {

	public SoqlDateFormulaImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitDateFormula(this);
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
	public SoqlInteger getInteger() {
		// Returns the first direct SoqlInteger child, or null when the formula holds none, so
		// callers must check the result before use.
		return findChildByClass(SoqlInteger.class);
	}
}
