/*
 * Builds the editor highlighter for Visualforce files in layers. The Visualforce syntax
 * highlighter colors the whole text, and tokens of two types are re-lexed by other highlighters:
 * template HTML text by the template language's highlighter, and Apex expression injections by the
 * Apex highlighter.
 */
package com.norvadex.visualforce.expression;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.visualforce.expression.lexer.VisualforceElementTypes;

public class VisualforceLayeredEditorHighlighter extends LayeredLexerEditorHighlighter {

    public VisualforceLayeredEditorHighlighter(Project project, VirtualFile vFile, EditorColorsScheme scheme) {
        super(SyntaxHighlighterFactory.getSyntaxHighlighter(VisualforceLanguage.INSTANCE, project, vFile), scheme);

        Language vfTemplateLang = VisualforceLanguage.getTemplateLang();

        final SyntaxHighlighter templateLangHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(vfTemplateLang, project, vFile);

        // Consecutive HTML text tokens are joined with no separator, and the null key adds no
        // background to this layer.
        registerLayer(VisualforceElementTypes.TEMPLATE_HTML_TEXT, new LayerDescriptor(templateLangHighlighter, "", null));

        final SyntaxHighlighter apexExprHighlighter = SyntaxHighlighterFactory.getSyntaxHighlighter(ApexLanguage.INSTANCE, project, vFile);
        // Injection tokens are joined with a newline between them when the Apex layer lexes them,
        // and are drawn over the expression background color.
        registerLayer(VisualforceElementTypes.APEX_EXPRESSION_INJECTION, new LayerDescriptor(apexExprHighlighter, "\n", VisualforceHighlighterColors.EXPR_BACKGROUND));
    }

}
