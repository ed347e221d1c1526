/*
 * Singleton language for SOQL whose ID is read from SoqlBundle when the class loads;
 * SoqlElementType, SoqlTokenType, SoqlFileType and SoqlFile all pass INSTANCE to their supertypes.
 */
package com.norvadex.soql.lang;

import com.intellij.lang.Language;
import com.norvadex.soql.SoqlBundle;

import org.jetbrains.annotations.NotNull;

public class SoqlLanguage extends Language {
    @NotNull
    public
    static final Language INSTANCE = new SoqlLanguage();

    private SoqlLanguage() {
        super(SoqlBundle.getText("SOQLLanguage.soql.language.id"));
    }
}
