/*
 * Builds the editor highlighter for Lightning files in layers. The Lightning highlighter first
 * splits the text into HTML template tokens and expression tokens. Each of those token types is
 * then re-lexed by its own language's highlighter: HTML for template text and Apex for expression
 * bodies.
 */
package com.norvadex.lightning.expression;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.lightning.expression.lexer.LightningElementTypes;

public class LightningLayeredEditorHighlighter extends LayeredLexerEditorHighlighter {
    public LightningLayeredEditorHighlighter(
        final Project project,
        final VirtualFile vFile,
        final EditorColorsScheme colors) {
        super(
            SyntaxHighlighterFactory.getSyntaxHighlighter(LightningLanguage.INSTANCE, project, vFile),
            colors);

        final Language templateLang = LightningLanguage.getTemplateLang();
        final SyntaxHighlighter templateHL = SyntaxHighlighterFactory
            .getSyntaxHighlighter(templateLang, project, vFile);

        // Template-text tokens are re-highlighted as HTML. The empty separator joins adjacent
        // fragments directly, and the null background key adds no extra colouring.
        registerLayer(
            LightningElementTypes.TEMPLATE_HTML_TEXT, new LayerDescriptor(templateHL, "", null));

        final SyntaxHighlighter expressionHighlighter = SyntaxHighlighterFactory
            .getSyntaxHighlighter(ApexLanguage.INSTANCE, project, vFile);
        // Expression bodies are re-lexed as Apex, with a newline inserted between fragments so
        // separate expressions are not lexed as one run. Each body is tinted with EXPR_BACKGROUND.
        registerLayer(
            LightningElementTypes.APEX_EXPRESSION_INJECTION,
            new LayerDescriptor(expressionHighlighter, "\n", LightningHighlighterColors.EXPR_BACKGROUND));
    }
}
