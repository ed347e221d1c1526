/*
 * Typed view over a parsed SOQL minute value that holds an integer literal token; visitors are
 * routed to visitMinute, and callers read the token directly.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlMinute;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlMinuteImpl extends ASTWrapperPsiElement implements SoqlMinute {

	public SoqlMinuteImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitMinute(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@NotNull
	public PsiElement getIntegerLiteral() {
		// Finds the first direct INTEGER_LITERAL child token; the accessor is declared non-null,
		// so callers use the result without checking.
		return findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
	}

}
