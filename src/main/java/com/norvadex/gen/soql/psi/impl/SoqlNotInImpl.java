/*
 * Typed view over a SOQL NOT IN operator node with no accessors; its only behavior is visitor
 * dispatch.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlNotIn;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlNotInImpl extends ASTWrapperPsiElement implements SoqlNotIn {

	public SoqlNotInImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitNotIn(this);
	}

	@Override
	public void accept(@NotNull PsiElementVisitor visitor) {
		// Soql visitors get visitNotIn; other visitors fall back to the base element's generic
		// accept.
		if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
		else super.accept(visitor);
	}

}
