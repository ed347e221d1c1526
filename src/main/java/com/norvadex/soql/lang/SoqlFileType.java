/*
 * Singleton file type for SOQL, tied to SoqlLanguage.INSTANCE, with the default extension soql.
 * Its name and description are read from SoqlBundle message keys and its icon is taken from the
 * Apex grammar icon set, so renaming them means editing the bundle or icon set, not this class.
 */
package com.norvadex.soql.lang;

import com.intellij.openapi.fileTypes.LanguageFileType;
import com.norvadex.soql.SoqlBundle;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFileType extends LanguageFileType {

    public static final SoqlFileType INSTANCE = new SoqlFileType();

    @NonNls
    private static final String DEFAULT_EXTENSION = "soql";

    /**
     * Private so INSTANCE stays the only SOQL file type object, which SoqlFile returns from
     * getFileType.
     */
    private SoqlFileType() {
        super(SoqlLanguage.INSTANCE);
    }

    @NotNull
    @Override
    public String getName() {
        return SoqlBundle.getText("SOQLFileType.soql.file.type.name");
    }

    @NotNull
    @Override
    public String getDescription() {
        return SoqlBundle.getText("SOQLFileType.soql.file.type.description");
    }

    @NotNull
    @Override
    public String getDefaultExtension() {
        return DEFAULT_EXTENSION;
    }

    @Nullable
    @Override
    public Icon getIcon() {
        return ApexGrammarIcons.File_logo;
    }
}
