package com.norvadex.apex.ide;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.ex.util.LayerDescriptor;
import com.intellij.openapi.editor.ex.util.LayeredLexerEditorHighlighter;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.highlight.ApexSyntaxHighlighter;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.soql.highlight.SoqlSyntaxHighlighter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Editor highlighter of Apex files: the Apex highlighter, with the text of each bracketed SOQL
 * query highlighted again by the SOQL highlighter.
 */
public class ApexEditorHighlighter extends LayeredLexerEditorHighlighter {

    public ApexEditorHighlighter(@Nullable Project project, @Nullable VirtualFile virtualFile, @NotNull EditorColorsScheme colors) {
        // The Apex highlighter colors everything; only SOQL_INJECTION text is lexed again by the
        // SOQL layer. The null third argument adds no extra background to that layer.
        super(new ApexSyntaxHighlighter(), colors);
        // The "\n" separator keeps consecutive queries from lexing as one text.
        registerLayer(ApexElementTypeHolder.SOQL_INJECTION, new LayerDescriptor(new SoqlSyntaxHighlighter(), "\n", null));
    }
}
