/*
 * Wraps a day node whose value is a single integer literal token, exposed as a raw PsiElement
 * rather than a typed wrapper, with SoqlVisitor dispatch to visitDay.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlDay;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlDayImpl extends ASTWrapperPsiElement implements SoqlDay {

	public SoqlDayImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitDay(this);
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
	@NotNull
	public PsiElement getIntegerLiteral() {
		// Matches the child by the INTEGER_LITERAL element type from SoqlElementTypeHolder rather
		// than by PSI class; if no such child exists, the call fails instead of returning null.
		PsiElement element = findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
		return element;
	}
}
