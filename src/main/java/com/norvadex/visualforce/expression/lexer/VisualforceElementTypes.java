/*
 * Holds the element types shared by the lexer and the highlighters. Interface fields are
 * implicitly static and final, so each is a single instance created when the interface is first
 * initialized, and code elsewhere compares tokens against them by identity.
 */
package com.norvadex.visualforce.expression.lexer;

import com.intellij.psi.templateLanguages.TemplateDataElementType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.IStubFileElementType;
import com.norvadex.visualforce.expression.VisualforceLanguage;

public interface VisualforceElementTypes {

    /**
     * HTML text nodes - when used inside Visualforce templates
     */
    IElementType TEMPLATE_HTML_TEXT = new VisualforceElementType("VF_TEMPLATE_HTML_TEXT");

    IElementType OUTER_ELEMENT_TYPE = new VisualforceElementType("VF_FRAGMENT");

    /**
     * Text of TEMPLATE_HTML_TEXT tokens forms the template-language file, while the rest is
     * represented there by outer elements of OUTER_ELEMENT_TYPE.
     */
    TemplateDataElementType VF_TEMPLATE_DATA =
            new TemplateDataElementType("VF_TEMPLATE_DATA", VisualforceLanguage.INSTANCE, TEMPLATE_HTML_TEXT, OUTER_ELEMENT_TYPE);

    /**
     * Stub-capable root node type for Visualforce files.
     */
    IFileElementType VF_FILE = new IStubFileElementType("VF_FILE", VisualforceLanguage.INSTANCE);

    /**
     * The Apex expression contained within {@link com.norvadex.gen.visualforce.VisualforceElementTypeHolder#VF_EXPR_START} and {@link com.norvadex.gen.visualforce.VisualforceElementTypeHolder#VF_EXPR_END}
     */
    IElementType APEX_EXPRESSION_INJECTION = new ApexExpressionInjectionElementType();
}
