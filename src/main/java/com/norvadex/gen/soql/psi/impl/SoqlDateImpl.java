/*
 * Wraps a date node whose day, month and year parts are required children. Each part is fetched on
 * demand from the node's direct children rather than cached. Visitors implementing SoqlVisitor get
 * visitDate, and others take the generic path.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlDate;
import com.norvadex.gen.soql.psi.SoqlDay;
import com.norvadex.gen.soql.psi.SoqlMonth;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.gen.soql.psi.SoqlYear;

import org.jetbrains.annotations.NotNull;

public class SoqlDateImpl extends ASTWrapperPsiElement implements SoqlDate {

	public SoqlDateImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitDate(this);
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
	public SoqlDay getDay() {
		// findNotNullChildByClass fails instead of returning null if the part is absent, so these
		// getters assume every date node has all three parts; the same holds for month and year
		// below.
		SoqlDay day = findNotNullChildByClass(SoqlDay.class);
		return day;
	}

	@Override
	@NotNull
	public SoqlMonth getMonth() {
		SoqlMonth month = findNotNullChildByClass(SoqlMonth.class);
		return month;
	}

	@Override
	@NotNull
	public SoqlYear getYear() {
		SoqlYear year = findNotNullChildByClass(SoqlYear.class);
		return year;
	}
}
