/*
 * Checks the Apex highlighting lexer in two ways. One case captures what the host's "tokens" job
 * prints for the LexerShowcase sample and looks for expected lines. The other cases run the
 * highlighting lexer directly over short strings through tokens. Together they cover
 * case-insensitive keywords, two-word keywords, SOQL and SOSL queries folded into one token
 * between brackets, and unterminated strings and comments.
 */
package com.norvadex.apex.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static host.SampleProject.file;
import static host.SampleProject.host;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApexLexerTest {

    @Test
    void tokensJobShowsEachKindWithItsHighlight() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // host() runs before stdout is redirected, so anything that call prints goes to the real
        // stdout and not into the buffer.
        host();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        // Restoring System.out in finally keeps stdout from staying redirected if the job throws.
        try {
            host().runJob("tokens", List.of("src/classes/LexerShowcase.cls"));
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        // Each expected line reads as token, offsets in brackets, the quoted text, then the
        // highlight key. The query entry spans three consecutive lines.
        for (String line : new String[]{
                "public [105,111] 'PUBLIC' APEX_KEYWORD",
                "with sharing [112,124] 'With Sharing' APEX_KEYWORD",
                "static [179,185] 'STATIC' APEX_KEYWORD",
                "INTEGER_LITERAL [202,204] '42' APEX_NUMBER",
                "LONG_LITERAL [236,239] '42L' APEX_NUMBER",
                "DECIMAL_LITERAL [276,280] '3.14' APEX_NUMBER",
                "DECIMAL_LITERAL [315,320] '1.5e3' APEX_NUMBER",
                "SINGLE_QUOTED_STRING_LITERAL [355,371] ''it\\'s ] no end'' APEX_STRING",
                "LINE_COMMENT [151,166] '// line comment' APEX_LINE_COMMENT",
                "[ [440,441] '[' APEX_BRACKETS\n"
                        + "SOQL_INJECTION [441,479] 'SELECT Id FROM Account WHERE Name = :n'\n"
                        + "] [479,480] ']' APEX_BRACKETS"}) {
            // Appending "\n" makes each expectation match up to the end of a printed line, not
            // just as a prefix.
            assertTrue(printed.contains(line + "\n"), line + " not in\n" + printed);
        }
        // The unterminated block comment has to be the last token and run to the end of the file.
        assertTrue(printed.endsWith("BLOCK_COMMENT [490,513] '/* unterminated comment' APEX_BLOCK_COMMENT\n"), printed);
    }

    @Test
    void keywordsIgnoreCase() {
        // Outside brackets Select is a plain identifier, and "WITHOUT  Sharing" is one token even
        // with two spaces between its words.
        assertEquals(List.of("public 'PUBLIC'", "class 'Class'", "name_identifier 'Select'", "true 'TRUE'", "null 'nUlL'",
                        "without sharing 'WITHOUT  Sharing'", "void 'VOID'"),
                tokens("PUBLIC Class Select TRUE nUlL WITHOUT  Sharing VOID"));
        // a first word of a two-word keyword without its second word stays one identifier
        assertEquals(List.of("name_identifier 'without'", "= '='", "INTEGER_LITERAL '1'"), tokens("without = 1"));
    }

    @Test
    void queriesFoldIntoOneInjectionToken() {
        // any case, ']' and '\'' in strings and nested brackets stay inside; the unmatched ']' closes the query
        assertEquals(List.of("[ '['", "SOQL_INJECTION 'select Id FROM Account WHERE Name = 'a]\\'b' AND Id IN :ids[0]'", "] ']'",
                        "; ';'"),
                tokens("[select Id FROM Account WHERE Name = 'a]\\'b' AND Id IN :ids[0]];"));
        // A query that starts with Find is folded into a SOSL token instead of a SOQL one.
        assertEquals(List.of("[ '['", "SOSL_INJECTION 'Find 'x]' IN ALL FIELDS RETURNING Account'", "] ']'"),
                tokens("[Find 'x]' IN ALL FIELDS RETURNING Account]"));
        // an index is no query; an unclosed query runs to the end as a bad character
        assertEquals(List.of("name_identifier 'a'", "[ '['", "INTEGER_LITERAL '0'", "] ']'"), tokens("a[0]"));
        assertEquals(List.of("name_identifier 'a'", "[ '['", "null 'null'", "] ']'"), tokens("a[null]"));
        assertEquals(List.of("[ '['", "BAD_CHARACTER 'SELECT Id FROM Account'"), tokens("[SELECT Id FROM Account"));
    }

    @Test
    void unterminatedStringsEndAtTheLineAndCommentsAtTheEnd() {
        assertEquals(List.of("SINGLE_QUOTED_STRING_LITERAL ''open'", "name_identifier 'x'"), tokens("'open\nx"));
        assertEquals(List.of("BLOCK_COMMENT '/* a **/'", "name_identifier 'x'", "BLOCK_COMMENT '/* open *'"),
                tokens("/* a **/x/* open *"));
        // "/=" is read as one token rather than "/" followed by "=".
        assertEquals(List.of("BAD_CHARACTER '#'", "/ '/'", "/= '/='"), tokens("# / /="));
    }

    /** The tokens of the Apex highlighter that plugin.xml registers, but white space, as "type 'text'". */
    private static List<String> tokens(String text) {
        // The file only supplies the language and virtual file needed to get the highlighter; the
        // lexer runs over the given text, not the file's content.
        PsiFile file = file("src/classes/LexerShowcase.cls");
        Lexer lexer = SyntaxHighlighterFactory.getSyntaxHighlighter(file.getLanguage(), host().getProject(), file.getVirtualFile()).getHighlightingLexer();
        List<String> tokens = new ArrayList<>();
        lexer.start(text);
        // getTokenType returns null once the text is used up, which ends the loop.
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            if (type != TokenType.WHITE_SPACE) tokens.add(type + " '" + lexer.getTokenText() + "'");
        }
        return tokens;
    }
}
