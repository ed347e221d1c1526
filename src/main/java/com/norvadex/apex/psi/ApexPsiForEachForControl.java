/*
 * The control part of a for-each loop, exposing its expression, which may be absent.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.psi.ApexExpression;

import org.jetbrains.annotations.Nullable;

public interface ApexPsiForEachForControl extends PsiElement {
	@Nullable
	ApexExpression getExpression();
}
