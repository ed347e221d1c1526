/*
 * Completes Visualforce expression delimiters while typing. When the expression-start character is
 * typed right after an opening brace, the handler inserts that character plus the closing brace
 * and leaves the caret between them. Typing '$' also opens member completion. The start character,
 * the end character and the file check are overridable hooks, so a subclass can reuse the same
 * flow for other delimiters.
 */
package com.norvadex.visualforce;

import com.intellij.codeInsight.AutoPopupController;
import com.intellij.codeInsight.editorActions.TypedHandlerDelegate;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.norvadex.visualforce.expression.VisualforceFileViewProvider;

import org.jetbrains.annotations.NotNull;

public class VisualforceTypedHandler extends TypedHandlerDelegate {

    @Override
    public Result beforeCharTyped(char c,
                                  Project project,
                                  Editor editor,
                                  PsiFile file,
                                  FileType fileType) {
        int offset = editor.getCaretModel().getOffset();
        if (!isAvailableFor(file, offset)) {
            return Result.CONTINUE;
        }
        // The popup does not consume the keystroke; with the default hooks, '$' then fails the
        // expression-start check and is typed normally.
        if ('$' == c) {
            AutoPopupController.getInstance(project).autoPopupMemberLookup(editor, null);
        }
        Document document = editor.getDocument();
        if (!isExpressionStart(c, document, offset)) {
            return Result.CONTINUE;
        }

        StringBuilder buf = new StringBuilder();
        buf.append(c);
        // Whitespace is skipped, so "{|  }" already counts as closed: typing '!' there inserts
        // only "!", while in "{|" it inserts "!}".
        char charAfter = getNextCharSkipWhitespaces(document, offset);
        char expressionEnd = getExpressionEnd();
        if (charAfter != expressionEnd) {
            buf.append(expressionEnd);
        }
        // The caret shift of 1 places the caret right after the typed character, inside the new
        // pair.
        EditorModificationUtil.insertStringAtCaret(editor, buf.toString(), true, 1);
        PsiDocumentManager documentManager = PsiDocumentManager.getInstance(project);
        // Committing makes the PSI reflect the inserted text before completion or other handlers
        // read it, and STOP keeps the editor from inserting the typed character a second time.
        documentManager.commitDocument(document);
        return Result.STOP;
    }

    protected char getExpressionEnd() {
        return '}';
    }

    protected boolean isExpressionStart(char c, @NotNull Document document, int offset) {
        char charBefore = getCharAt(document, offset - 1);
        return charBefore == '{' && isExpressionStartChar(c);
    }

    protected boolean isExpressionStartChar(char c) {
        return c == '!';
    }

    protected boolean isAvailableFor(@NotNull PsiFile file, int offset) {
        return file.getViewProvider() instanceof VisualforceFileViewProvider;
    }

    public static char getNextCharSkipWhitespaces(@NotNull Document document, int offset) {
        int currOffset = offset;
        char charAt = getCharAt(document, currOffset);
        while (Character.isWhitespace(charAt)) {
            charAt = getCharAt(document, ++currOffset);
        }
        return charAt;
    }

    private static char getCharAt(Document document, int offset) {
        // Offsets outside the document map to character 0, which is not whitespace. As a result,
        // the skipping loop stops at the end of the document, and a missing previous character
        // never equals '{'.
        return offset >= document.getTextLength() || offset < 0 ? 0 : document.getCharsSequence().charAt(offset);
    }
}
