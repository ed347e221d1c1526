/*
 * Defines an Apex live-template context that is active only when the caret's leaf token is a
 * single- or double-quoted string literal, listed under the general Apex context.
 */
package com.norvadex.apex.ide.liveTemplates.contextTypes;

import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;

public class ApexStringContextType extends ApexCodeContextType {
	public ApexStringContextType() {super("APEX_STRING_LITERAL", "string", Anywhere.class);}

	@Override
	public boolean isInContext(@NotNull PsiElement element) {
		return (ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL == element.getNode().getElementType() || ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL == element.getNode().getElementType());
	}
}
