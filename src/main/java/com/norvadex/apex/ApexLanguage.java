/*
 * Singleton Apex language with id SalesForce.Apex, a display name read from ApexBundle and
 * ApexFileType as its associated file type.
 */
package com.norvadex.apex;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.LanguageFileType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ApexLanguage extends Language
{
	@NonNls private static final String APEX_LANGUAGE_ID = "SalesForce.Apex";
	/**
	 * Built during static initialization through the private constructor.
	 */
	@NotNull public static final Language INSTANCE = new ApexLanguage();

	private ApexLanguage()
	{
		super(APEX_LANGUAGE_ID);
	}

	@Override
	@NotNull
	public String getDisplayName()
	{
		return ApexBundle.getText("ApexLanguage.display.name");
	}

	@NotNull
	public LanguageFileType getAssociatedFileType()
	{
		return ApexFileType.INSTANCE;
	}
}
