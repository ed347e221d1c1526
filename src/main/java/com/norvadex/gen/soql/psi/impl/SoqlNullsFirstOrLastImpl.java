/*
 * Typed view over a SOQL NULLS FIRST or NULLS LAST ordering modifier; it has no accessors, so its
 * only behavior is visitor dispatch.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlNullsFirstOrLast;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlNullsFirstOrLastImpl extends ASTWrapperPsiElement implements SoqlNullsFirstOrLast {

	public SoqlNullsFirstOrLastImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNullsFirstOrLast(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// The instanceof check lets Soql visitors reach visitNullsFirstOrLast, while generic
		// visitors keep the default handling.
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

}
