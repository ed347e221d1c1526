/*
 * Wraps a datetime node made of a mandatory date child plus optional hour, minute, second and
 * time-zone hour and minute children. Each getter rescans the direct children on every call, so
 * results reflect the current tree. SoqlVisitor instances are dispatched to visitDatetime.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlDate;
import com.norvadex.gen.soql.psi.SoqlDatetime;
import com.norvadex.gen.soql.psi.SoqlHour;
import com.norvadex.gen.soql.psi.SoqlMinute;
import com.norvadex.gen.soql.psi.SoqlSecond;
import com.norvadex.gen.soql.psi.SoqlTzhour;
import com.norvadex.gen.soql.psi.SoqlTzminute;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlDatetimeImpl extends ASTWrapperPsiElement implements SoqlDatetime {

	public SoqlDatetimeImpl(ASTNode node) {
		super(node);
	}

	public void accept(@NotNull SoqlVisitor visitor) {
		visitor.visitDatetime(this);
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
	public SoqlDate getDate() {
		// The date part is required: a datetime node lacking a SoqlDate child makes this call fail
		// rather than return null.
		SoqlDate date = findNotNullChildByClass(SoqlDate.class);
		return date;
	}

	@Override
	@Nullable
	public SoqlHour getHour() {
		// Time parts are optional, and each getter returns the first matching direct child or
		// null, so any part missing from the text comes back as null.
		return findChildByClass(SoqlHour.class);
	}

	@Override
	@Nullable
	public SoqlMinute getMinute() {
		return findChildByClass(SoqlMinute.class);
	}

	@Override
	@Nullable
	public SoqlSecond getSecond() {
		return findChildByClass(SoqlSecond.class);
	}

	@Override
	@Nullable
	public SoqlTzhour getTzhour() {
		// Time-zone hour and minute are looked up independently, so either one may be null while
		// the other is present.
		return findChildByClass(SoqlTzhour.class);
	}

	@Override
	@Nullable
	public SoqlTzminute getTzminute() {
		return findChildByClass(SoqlTzminute.class);
	}
}
