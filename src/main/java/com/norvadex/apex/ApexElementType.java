/*
 * IntelliJ element type bound to the Apex language whose toString returns the debug name given at
 * construction.
 */
package com.norvadex.apex;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ApexElementType extends IElementType
{
	private final String myDebugName;

	public ApexElementType(@NotNull @NonNls String debugName)
	{
		super(debugName, ApexLanguage.INSTANCE);
		myDebugName = debugName;
	}

	@Override
	public String toString()
	{
		return myDebugName;
	}
}
