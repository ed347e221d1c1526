/*
 * Stub-capable file element type for Apex whose AST roots are ApexFileElement nodes. STUB_VERSION
 * is reported to the platform, so changing it makes stored stubs be rebuilt.
 */
package com.norvadex.apex;

import com.intellij.lang.ASTNode;
import com.intellij.psi.tree.IStubFileElementType;

import org.jetbrains.annotations.Nullable;

public class ApexFileElementType extends IStubFileElementType
{
	private static final int STUB_VERSION = 12;

	public ApexFileElementType()
	{
		super("APEX_FILE", ApexLanguage.INSTANCE);
	}

	@Nullable
	@Override
	public ASTNode createNode(CharSequence text)
	{
		return new ApexFileElement(text);
	}

	@Override
	public int getStubVersion()
	{
		return STUB_VERSION;
	}
}
