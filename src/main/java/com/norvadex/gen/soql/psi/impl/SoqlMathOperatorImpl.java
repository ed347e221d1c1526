/*
 * Typed view over a SOQL math operator node; it has no accessors, so its only behavior is visitor
 * dispatch.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlMathOperator;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlMathOperatorImpl extends ASTWrapperPsiElement implements SoqlMathOperator {

	public SoqlMathOperatorImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitMathOperator(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// Soql visitors receive visitMathOperator; any other PsiElementVisitor gets the base
		// element's generic handling instead.
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

}
