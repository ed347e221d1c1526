/*
 * Typed view over a parsed SOQL integer node: Soql visitors are routed to their integer callback,
 * and callers read the raw literal token from the node's children.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlInteger;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlIntegerImpl extends ASTWrapperPsiElement implements SoqlInteger {

	public SoqlIntegerImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitInteger(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@NotNull
	public PsiElement getIntegerLiteral() {
		// Returns the first direct child token of type INTEGER_LITERAL; the accessor is declared
		// non-null, so callers use the result without a null check.
		return findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
	}

}
