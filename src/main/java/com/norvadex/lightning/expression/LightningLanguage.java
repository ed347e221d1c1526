/*
 * Defines the Lightning template language as a singleton whose surrounding template data is HTML,
 * as returned by getTemplateLang.
 */
package com.norvadex.lightning.expression;

import com.intellij.lang.Language;
import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.templateLanguages.TemplateLanguage;

import org.jetbrains.annotations.NotNull;

public class LightningLanguage extends Language implements TemplateLanguage {

    /**
     * ID is a compile-time constant, so the constructor can read it even though INSTANCE is
     * created first.
     */
    public static final LightningLanguage INSTANCE = new LightningLanguage();
    public static final String ID = "Lightning";

    protected LightningLanguage() {
        super(ID);
    }

    @NotNull
    public static Language getTemplateLang() {
        return HTMLLanguage.INSTANCE;
    }
}
