package com.norvadex.sf.lang;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents a PSI element which can be variable, formal parameter, etc.
 */
public interface SFPsiTypedElement<Type extends SFPsiTypeDeclaration, TypeRef extends SFTypeRef> extends PsiElement {
	
	/**
	 * Null when the declared type cannot be found; the type name is still available.
	 */
	@Nullable
	Type getTypeClass();
	@NotNull
	String getTypeClassName();
	
	@NotNull
	TypeRef getTypeRef();
	
}
