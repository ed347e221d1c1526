/*
 * Holds an external rule for the generated parser: html_text consumes one TEMPLATE_HTML_TEXT token
 * and succeeds, or consumes nothing and fails. The recursion guard stops it at excessive nesting
 * depth.
 */
package com.norvadex.lightning.expression;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.norvadex.lightning.expression.lexer.LightningElementTypes;

public class LightningGeneratedParserUtil extends GeneratedParserUtilBase {

    public static boolean html_text(PsiBuilder b, int l) {
        if (!recursion_guard_(b, l, "html_text")) return false;
        if (LightningElementTypes.TEMPLATE_HTML_TEXT == b.getTokenType()) {
            b.advanceLexer();
            return true;
        }
        return false;
    }
}
