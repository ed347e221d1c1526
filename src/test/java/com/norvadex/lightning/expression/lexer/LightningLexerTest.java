/*
 * Checks the highlighting lexer registered for the Aura component file type. It must cut the
 * expression openers "{!" and "{#" and the closing brace away from the expression text and the
 * markup around them, and give each token its highlight keys. The helper reaches that lexer
 * through the file type of accountCard.cmp, runs it over the given text and renders each token as
 * its type, its quoted text and its highlight keys.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import static host.SampleProject.file;
import static host.SampleProject.host;
import static org.junit.jupiter.api.Assertions.assertEquals;

class LightningLexerTest {

    @Test
    void componentExpressionsComeOutBetweenTheirDelimiters() {
        // subList(1, 8) leaves out the first token, the markup before the first expression, and
        // the last token, the markup after the second expression; the size check pins the total at
        // 9.
        List<String> tokens = tokens(file("src/aura/accountCard/accountCard.cmp").getText());
        assertEquals(List.of("{! '{!' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]", "APEX_EXPRESSION_INJECTION 'v.title' [EXPR_BACKGROUND]",
                "} '}' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]", "LIGHTNING_TEMPLATE_HTML_TEXT '</h1>\n    <lightning:button label=\"Load\" onclick=\"' [EXPR_BACKGROUND]",
                "{! '{!' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]", "APEX_EXPRESSION_INJECTION 'c.handleClick' [EXPR_BACKGROUND]",
                "} '}' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]"), tokens.subList(1, 8));
        assertEquals(9, tokens.size());
    }

    @Test
    void unboundQuotedBraceAndUnclosedExpression() {
        // Plain braces such as " { x } " stay markup, and "{#" opens an expression just as "{!"
        // does. Closing braces inside quotes do not end an expression. An unclosed "{!open" runs
        // to the end of the text with no closing token.
        assertEquals(List.of("{! '{!'", "APEX_EXPRESSION_INJECTION 'v.x'", "} '}'", "LIGHTNING_TEMPLATE_HTML_TEXT ' { x } '", "{# '{#'",
                        "APEX_EXPRESSION_INJECTION 'v.y'", "} '}'", "LIGHTNING_TEMPLATE_HTML_TEXT ' '", "{! '{!'",
                        "APEX_EXPRESSION_INJECTION 'IF(a, '}', \"}\")'", "} '}'", "LIGHTNING_TEMPLATE_HTML_TEXT ' '", "{! '{!'",
                        "APEX_EXPRESSION_INJECTION 'open'"),
                tokens("{!v.x} { x } {#v.y} {!IF(a, '}', \"}\")} {!open").stream().map(t -> t.substring(0, t.lastIndexOf(" ["))).toList());
    }

    /** The tokens of the highlighter registered for the component's file type, as "type 'text' [keys]". */
    private static List<String> tokens(String text) {
        // The component file only supplies the file type and its language; the lexer then runs on
        // the text argument, which can differ from the file's content.
        PsiFile component = file("src/aura/accountCard/accountCard.cmp");
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(
                ((LanguageFileType) component.getVirtualFile().getFileType()).getLanguage(), host().getProject(), component.getVirtualFile());
        Lexer lexer = highlighter.getHighlightingLexer();
        List<String> tokens = new ArrayList<>();
        lexer.start(text);
        // getTokenType returns null once the lexer has passed the end of the text, which ends the
        // loop.
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            tokens.add(type + " '" + lexer.getTokenText() + "' " + Arrays.toString(highlighter.getTokenHighlights(type)));
        }
        return tokens;
    }
}
