/*
 * A type declaration whose attributes come as a non-null list and whose XML root tag may be null.
 */
package com.norvadex.apex.psi;

import com.intellij.psi.xml.XmlTag;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexPsiDynamicComponent extends ApexPsiTypeDeclaration {
	@NotNull
	List<ApexPsiDynamicComponentAttribute> getAttributes();

	@Nullable
	XmlTag getRootTag();
}
