/*
 * Parser helper that consumes a single TEMPLATE_HTML_TEXT token.
 */
package com.norvadex.visualforce.expression;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.norvadex.visualforce.expression.lexer.VisualforceElementTypes;

public class VisualforceGeneratedParserUtil extends GeneratedParserUtilBase {
    public static boolean html_text(PsiBuilder b, int l) {
        // Returns false without consuming input when nesting is too deep or the next token is not
        // HTML text, so the caller can try other alternatives.
        if (!recursion_guard_(b, l, "html_text")) return false;
        if (VisualforceElementTypes.TEMPLATE_HTML_TEXT == b.getTokenType()) {
            b.advanceLexer();
            return true;
        }
        return false;
    }
}
