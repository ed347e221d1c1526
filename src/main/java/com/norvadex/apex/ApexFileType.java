/*
 * Singleton Apex file type tied to ApexLanguage, named "Apex", with default extension "cls", a
 * localized description from ApexBundle and the file logo icon.
 */
package com.norvadex.apex;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.highlighter.EditorHighlighter;
import com.intellij.openapi.fileTypes.EditorHighlighterProvider;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeEditorHighlighterProviders;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.ApexEditorHighlighter;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexFileType extends LanguageFileType
{
	public static final ApexFileType INSTANCE = new ApexFileType();

	/**
	 * Internal identifier of the file type, distinct from the localized description.
	 */
	@NonNls
	private static final String FILE_TYPE_NAME = "Apex";
	@NonNls public static final String DEFAULT_EXTENSION = "cls";
	/**
	 * This type does not return this extension itself; ApexFileTypeFactory maps it here next to
	 * the default one.
	 */
	@NonNls public static final String TRIGGER_EXTENSION = "trigger";

	private ApexFileType()
	{
		super(ApexLanguage.INSTANCE);

		// Building the singleton also registers an explicit highlighter provider, so each editor
		// for this file type gets an ApexEditorHighlighter built from the project, file and colour
		// scheme; this runs once, when INSTANCE is initialized.
		FileTypeEditorHighlighterProviders.INSTANCE.addExplicitExtension(this, new EditorHighlighterProvider()
		{
			public EditorHighlighter getEditorHighlighter(@Nullable Project project, @NotNull FileType fileType, @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme colors)
			{
				return new ApexEditorHighlighter(project, virtualFile, colors);
			}
		});
	}

	@NotNull
	@NonNls
	public String getName()
	{
		return FILE_TYPE_NAME;
	}

	@NotNull
	public String getDescription()
	{
		return ApexBundle.getText("ApexFileType.apex.file.type.description");
	}

	@NotNull
	@NonNls
	public String getDefaultExtension()
	{
		return DEFAULT_EXTENSION;
	}

	@Override
	@Nullable
	public Icon getIcon()
	{
		return ApexGrammarIcons.File_logo;
	}
}
