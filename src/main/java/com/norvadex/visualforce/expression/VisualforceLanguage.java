/*
 * Defines the Visualforce template language, whose text outside its own constructs is treated as
 * HTML.
 */
package com.norvadex.visualforce.expression;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.templateLanguages.TemplateLanguage;

import org.jetbrains.annotations.NotNull;

public class VisualforceLanguage extends Language implements TemplateLanguage {
    public static final VisualforceLanguage INSTANCE = new VisualforceLanguage();
    public static final String ID = "Visualforce";

    protected VisualforceLanguage() {
        super(ID);
    }

    @NotNull
    public static Language getTemplateLang() {
        // HTML is the template data language the file view provider uses for its second PSI tree.
        return HTMLLanguage.INSTANCE;
    }
}
