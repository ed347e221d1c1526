// Stand-in for IntelliJ Platform's LanguageNamesValidation (not in the core jar): only the members this plug-in calls.
package com.intellij.lang;

import com.intellij.lang.refactoring.NamesValidator;

public class LanguageNamesValidation extends LanguageExtension<NamesValidator> {
    public static final LanguageNamesValidation INSTANCE = new LanguageNamesValidation();

    private LanguageNamesValidation() {
        super("com.intellij.lang.namesValidator");
    }
}
