/*
 * Lexer token type tied to the Apex language, passing its debug name straight to IElementType.
 */
package com.norvadex.apex;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ApexTokenType extends IElementType
{
	public ApexTokenType(@NotNull @NonNls String debugName)
	{
		super(debugName, ApexLanguage.INSTANCE);
	}
}
