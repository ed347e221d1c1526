/*
 * Shared element-type constants that mark HTML template text, expression bodies and the Lightning
 * file root for the lexer and the layered highlighter.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.norvadex.lightning.expression.LightningLanguage;

public interface LightningElementTypes {
    IElementType TEMPLATE_HTML_TEXT = new LightningElementType("LIGHTNING_TEMPLATE_HTML_TEXT");
    IElementType OUTER_ELEMENT_TYPE = new LightningElementType("LIGHTNING_FRAGMENT");

    /**
     * TemplateDataElementType treats TEMPLATE_HTML_TEXT tokens as template-language data.
     * OUTER_ELEMENT_TYPE stands in for the Lightning fragments cut out of that data.
     */
    TemplateDataElementType LIGHTNING_TEMPLATE_DATA = new TemplateDataElementType ("LIGHTNING_TEMPLATE_DATA", LightningLanguage.INSTANCE, TEMPLATE_HTML_TEXT, OUTER_ELEMENT_TYPE);

    IFileElementType LIGHTNING_FILE = new IStubFileElementType("LIGHTNING_FILE", LightningLanguage.INSTANCE);

    IElementType APEX_EXPRESSION_INJECTION = new ApexExpressionInjectionElementType();
}
