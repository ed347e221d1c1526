/*
 * Checks the SOQL highlighting lexer in two ways. The first test runs the host's tokens job on a
 * query file and searches what it prints to System.out. The second feeds short texts straight to
 * the lexer of the highlighter registered for .soql files and compares the tokens other than white
 * space as "type 'text'" strings.
 */
package com.norvadex.soql.lang.lexer;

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

import static host.SampleProject.host;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SoqlLexerTest {
    /**
     * Offsets in the expected lines count from the start of this text, so 'select' is [0,6]. The
     * unclosed block comment at the end must run to the last character.
     */
    private static final String QUERY = "select Name, COUNT(Id) FROM Account WHERE CreatedDate > 2020-01-01T10:00:00Z AND Amount__c = USD5000"
            + " And Name = :acc.get('x') order   BY Name NULLS last LIMIT 5 // end\n/* open";

    @Test
    void tokensJobShowsKeywordsLiteralsAndBinding() throws Exception {
        write("src/queries/Lexer.soql", QUERY);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Output goes to a buffer only around the job, so that its printed token lines can be
        // searched afterwards.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            host().runJob("tokens", List.of("src/queries/Lexer.soql"));
        } finally {
            // Restored in finally, so a failing job does not leave later tests writing into the
            // buffer.
            System.setOut(out);
        }
        String printed = buffer.toString(StandardCharsets.UTF_8);
        // The date-time splits into numbers and names, as '01' then 'T' then '10'. The spaced
        // words 'order   BY' come out as one keyword token that keeps their case.
        for (String line : new String[]{
                "SELECT [0,6] 'select' SOQL_KEYWORD",
                "INTEGER_LITERAL [64,66] '01' SOQL_NUMBER\nname_identifier [66,67] 'T'\nINTEGER_LITERAL [67,69] '10' SOQL_NUMBER",
                "INTEGER_LITERAL [73,75] '00' SOQL_NUMBER\nname_identifier [75,76] 'Z'",
                "name_identifier [93,96] 'USD'\nINTEGER_LITERAL [96,100] '5000' SOQL_NUMBER",
                "AND [101,104] 'And' SOQL_KEYWORD",
                ": [112,113] ':'\nAPEX_INJECTION [113,126] 'acc.get('x') '\nORDER BY [126,136] 'order   BY' SOQL_KEYWORD",
                "NULLS LAST [142,152] 'NULLS last' SOQL_KEYWORD",
                "LINE_COMMENT [161,167] '// end' SOQL_LINE_COMMENT"}) {
            // The appended newline makes each expected text end a printed line, so nothing may
            // follow it on that line.
            assertTrue(printed.contains(line + "\n"), line + " not in\n" + printed);
        }
        assertTrue(printed.endsWith("BLOCK_COMMENT [168,175] '/* open' SOQL_BLOCK_COMMENT\n"), printed);
    }

    @Test
    void bindingsEndAtClauseWordsCommasAndUnmatchedParentheses() {
        // The first binding ends at the comma. The second keeps the balanced parentheses of
        // m.get(k) and ends at the unmatched one.
        assertEquals(List.of("IN 'IN'", "( '('", ": ':'", "APEX_INJECTION 'ids'", ", ','", ": ':'",
                        "APEX_INJECTION 'm.get(k)'", ") ')'", "OR 'or'", "name_identifier 'x'"),
                tokens("IN (:ids, :m.get(k)) or x"));
        // a number after ':' is the time of a date-time, no binding; a string keeps its escaped quote
        assertEquals(List.of("INTEGER_LITERAL '10'", ": ':'", "INTEGER_LITERAL '30'", "= '='", "STRING_LITERAL ''O\\'Brien''",
                        "STRING_LITERAL ''open'", "name_identifier 'x'"),
                tokens("10:30 = 'O\\'Brien' 'open\nx"));
    }

    /** The tokens of the SOQL highlighter that plugin.xml registers, but white space, as "type 'text'". */
    private static List<String> tokens(String text) {
        // The empty file only supplies the language and virtual file for the highlighter lookup;
        // the lexer is fed the text directly.
        PsiFile file = write("src/queries/Rules.soql", "");
        Lexer lexer = SyntaxHighlighterFactory.getSyntaxHighlighter(file.getLanguage(), host().getProject(), file.getVirtualFile()).getHighlightingLexer();
        List<String> tokens = new ArrayList<>();
        lexer.start(text);
        // getTokenType returns null once the lexer has passed the end of the text, which ends the
        // loop.
        for (IElementType type; (type = lexer.getTokenType()) != null; lexer.advance()) {
            if (type != TokenType.WHITE_SPACE) tokens.add(type + " '" + lexer.getTokenText() + "'");
        }
        return tokens;
    }
}
