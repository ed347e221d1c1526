/*
 * Checks the highlighting lexer registered for Visualforce pages. Text between {! and } comes out
 * as injection tokens and text outside as template text. Each token is printed with the highlight
 * keys its type maps to.
 */
package com.norvadex.visualforce.expression.lexer;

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

class VisualforceLexerTest {

    @Test
    void pageExpressionsComeOutBetweenTheirDelimiters() {
        // Token 0 precedes the first expression, so indexes 1 to 3 are the {!accountName}
        // expression.
        List<String> tokens = tokens(file("src/pages/AccountPage.page").getText());
        assertEquals(List.of("{! '{!' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]", "APEX_EXPRESSION_INJECTION 'accountName' [EXPR_BACKGROUND]",
                "} '}' [EXPR_BACKGROUND, DEFAULT_PARENTHESES]"), tokens.subList(1, 4));
        assertEquals("VF_TEMPLATE_HTML_TEXT '\"/>\n    </apex:form>\n</apex:page>\n' [EXPR_BACKGROUND]", tokens.get(tokens.size() - 1));
        // The page yields nine tokens in all, ending with the template text after the last
        // expression.
        assertEquals(9, tokens.size());
    }

    @Test
    void quotedBraceStaysInsideAndAnUnclosedExpressionRunsToTheEnd() {
        // A '}' inside single or double quotes does not close the expression, and a brace without
        // '!' stays plain text. The unclosed {!open runs to the end of the text.
        assertEquals(List.of("{! '{!'", "APEX_EXPRESSION_INJECTION 'a.b'", "} '}'", "VF_TEMPLATE_HTML_TEXT ' { x } '", "{! '{!'",
                        "APEX_EXPRESSION_INJECTION 'IF(a, '}', \"}\")'", "} '}'", "VF_TEMPLATE_HTML_TEXT ' '", "{! '{!'",
                        "APEX_EXPRESSION_INJECTION 'open'"),
                tokens("{!a.b} { x } {!IF(a, '}', \"}\")} {!open").stream().map(t -> t.substring(0, t.lastIndexOf(" ["))).toList());
    }

    /** The tokens of the highlighter registered for the page's file type, as "type 'text' [keys]". */
    private static List<String> tokens(String text) {
        PsiFile page = file("src/pages/AccountPage.page");
        SyntaxHighlighter highlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(
                ((LanguageFileType) page.getVirtualFile().getFileType()).getLanguage(), host().getProject(), page.getVirtualFile());
        Lexer lexer = highlighter.getHighlightingLexer();
        List<String> tokens = new ArrayList<>();
        lexer.start(text);
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            // The keys are printed with Arrays.toString, so a type mapped to no keys prints [].
            tokens.add(type + " '" + lexer.getTokenText() + "' " + Arrays.toString(highlighter.getTokenHighlights(type)));
        }
        return tokens;
    }
}
