/*
 * A typed attribute member with a non-null name, a required flag and a declaring XML tag that may
 * be null.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiDynamicComponentAttribute extends ApexPsiMemberDeclaration, ApexPsiTypedElement {
	@Override
	@NotNull
	String getName();

	boolean isRequired();

	@Nullable
	XmlTag getDeclarationTag();
}
