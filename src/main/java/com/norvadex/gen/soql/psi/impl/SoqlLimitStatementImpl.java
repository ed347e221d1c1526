/*
 * Typed view over a SOQL LIMIT clause that exposes its row-count child to callers and uses the
 * same visitor double dispatch as the other Soql elements.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlLimitStatement;
import com.norvadex.gen.soql.psi.SoqlNumberOfRows;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlLimitStatementImpl extends ASTWrapperPsiElement implements SoqlLimitStatement {

	public SoqlLimitStatementImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitLimitStatement(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// Soql visitors get the typed visitLimitStatement callback; any other visitor falls back
		// to the base element's generic accept.
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

	@Override
	@Nullable
	public SoqlNumberOfRows getNumberOfRows() {
		// Returns the first child that is a SoqlNumberOfRows, or null when there is none, so
		// callers must check before reading the limit.
		return findChildByClass(SoqlNumberOfRows.class);
	}

}
