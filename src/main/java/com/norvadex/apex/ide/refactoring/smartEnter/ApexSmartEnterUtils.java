package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.fileTypes.SyntaxHighlighter;
import com.intellij.openapi.fileTypes.SyntaxHighlighterFactory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree lookups by element type shared by code completion of statements and code generation.
 */
public final class ApexSmartEnterUtils {
    private ApexSmartEnterUtils() {
    }

    /**
     * The document line the element starts on.
     */
    public static int startLine(@NotNull Editor editor, @NotNull PsiElement element) {
        // Zero-based, as Document.getLineNumber counts lines.
        return editor.getDocument().getLineNumber(element.getTextRange().getStartOffset());
    }

    /**
     * Whether the caret stands after a '{' (white space aside) that the braces of the whole text leave unclosed, counted
     * over the tokens of the file type's highlighting lexer.
     */
    public static boolean afterUnmatchedBrace(@NotNull Editor editor, @NotNull FileType fileType) {
        // A file type without a language, or a language without a highlighter, never counts as
        // after a brace.
        SyntaxHighlighter highlighter = fileType instanceof LanguageFileType
                ? SyntaxHighlighterFactory.getSyntaxHighlighter(((LanguageFileType) fileType).getLanguage(), editor.getProject(), null) : null;
        if (highlighter == null) {
            return false;
        }
        Lexer lexer = highlighter.getHighlightingLexer();
        int caret = editor.getCaretModel().getOffset();
        IElementType beforeCaret = null;
        int balance = 0;
        // The whole document is lexed, not just the text up to the caret, so braces on both sides
        // count toward the balance.
        for (lexer.start(editor.getDocument().getCharsSequence()); lexer.getTokenType() != null; lexer.advance()) {
            IElementType type = lexer.getTokenType();
            // Keeps the last token ending at or before the caret that is not white space. A
            // comment after the '{' therefore makes the result false.
            if (lexer.getTokenEnd() <= caret && type != TokenType.WHITE_SPACE) {
                beforeCaret = type;
            }
            if (type == ApexElementTypeHolder.LBRACE) {
                balance++;
            } else if (type == ApexElementTypeHolder.RBRACE) {
                balance--;
            }
        }
        // "class A {|" gives balance 1 and true. "class A {|}" gives balance 0 and false.
        return beforeCaret == ApexElementTypeHolder.LBRACE && balance > 0;
    }

    /**
     * The last direct child of the element with the given type, searching from the end, e.g. the
     * closing parenthesis of a condition or the opening brace of a block.
     */
    @Nullable
    public static PsiElement findChildBackwardAsPsi(@NotNull PsiElement element, @NotNull IElementType type) {
        // Only direct children are checked. Token nodes are included because the search walks AST
        // nodes.
        for (ASTNode child = element.getNode().getLastChildNode(); child != null; child = child.getTreePrev()) {
            if (child.getElementType() == type) {
                return child.getPsi();
            }
        }
        return null;
    }

    /**
     * The nearest ancestor of the element, or the element itself, with the given type.
     */
    @Nullable
    public static PsiElement findParentAsPsi(@Nullable PsiElement element, @NotNull IElementType type) {
        // A null element gives null. The element itself is checked before its parents.
        for (ASTNode node = element != null ? element.getNode() : null; node != null; node = node.getTreeParent()) {
            if (node.getElementType() == type) {
                return node.getPsi();
            }
        }
        return null;
    }
}
