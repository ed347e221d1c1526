package com.norvadex.sf.lang;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a type reference
 */
public interface SFTypeRef<Type extends SFPsiTypeDeclaration> {
	
	/**
	 * Null when the reference names no known type declaration.
	 */
	@Nullable
	Type resolveType();
	
}
