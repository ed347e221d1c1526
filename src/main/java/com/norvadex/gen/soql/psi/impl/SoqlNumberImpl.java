/*
 * Typed view over a SOQL number node that can hold a nested SoqlInteger element or a bare integer
 * literal token; both accessors are nullable, so callers test each one to find which child is
 * present.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlInteger;
import com.norvadex.gen.soql.psi.SoqlNumber;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlNumberImpl extends ASTWrapperPsiElement implements SoqlNumber {

	public SoqlNumberImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNumber(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@Nullable
	public SoqlInteger getInteger() {
		// Searches children by PSI class, so it finds a wrapped SoqlInteger element but not a raw
		// token.
		return findChildByClass(SoqlInteger.class);
	}

	@Override
	@Nullable
	public PsiElement getIntegerLiteral() {
		// Searches by token type among direct children only, so a literal inside a nested
		// SoqlInteger is not returned here.
		return findChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
	}

}
