/*
 * Completes Apex ternary conditionals on smart enter when the element being processed is a '?' or
 * ':' token outside any for statement. apply picks a branch by token type. The colon branch adds a
 * missing semicolon after a colon that follows a local variable or expression statement. The
 * question-mark branch inserts a " : ;" skeleton or delegates to insertSemicolonIfNeeded,
 * depending on how many operands the parsed ternary has. Each branch reports an offset to the
 * processor through registerUnresolvedError.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexTernaryIfExpression;

import org.jetbrains.annotations.NotNull;

public class ApexTernaryIfFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        IElementType elementType = psiElement.getNode().getElementType();

        // A token with any for statement as an ancestor is ignored, so a '?' or ':' anywhere
        // inside a for statement, including its header, is never rewritten here.
        if((elementType != ApexElementTypeHolder.COLON && elementType != ApexElementTypeHolder.QUEST) || TreeUtil.findParent(psiElement.getNode(), ApexElementTypeHolder.FOR_STATEMENT) != null) return;
        Document doc = editor.getDocument();

        if(elementType == ApexElementTypeHolder.COLON) {
            applyForColon(processor, psiElement, doc);
        } else if(elementType == ApexElementTypeHolder.QUEST) {
            applyForQuest(processor, psiElement, doc);
        }
    }

    private static void applyForColon(@NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement, Document doc) {
        // Whitespace is skipped on both sides. Nothing is done unless the colon directly follows a
        // local variable or an expression statement.
        PsiElement prev = psiElement.getPrevSibling();
        while(prev instanceof PsiWhiteSpace) prev = prev.getPrevSibling();
        if(!(prev instanceof ApexLocalVariable) && !(prev instanceof ApexExpressionStatement)) return;

        PsiElement next = psiElement.getNextSibling();
        while(next instanceof PsiWhiteSpace) next = next.getNextSibling();

        // When the parser wrapped the following text in an error element, a semicolon is searched
        // for backwards inside it, so a terminator buried in broken code still counts as present.
        if(next instanceof PsiErrorElement) {
            next = ApexSmartEnterUtils.findChildBackwardAsPsi(next, ApexElementTypeHolder.SEMICOLON);
        }

        // A terminator already exists, so no text is inserted and only the offset just after the
        // colon is registered.
        if(next != null && next.getNode().getElementType() == ApexElementTypeHolder.SEMICOLON) {
            processor.registerUnresolvedError(psiElement.getTextRange().getEndOffset());
            return;
        }

        // A zero-length replacement inserts ';' right after the colon. The previous sibling lies
        // before this point, so its offsets used below are unaffected.
        doc.replaceString(psiElement.getTextRange().getEndOffset(), psiElement.getTextRange().getEndOffset(), ";");
        // The previous text ends with the '?' token's string form, which means the middle operand
        // is empty. The offset at the end of that text is registered.
        if(prev.getText().trim().endsWith(ApexElementTypeHolder.QUEST.toString())) {
            processor.registerUnresolvedError(prev.getTextRange().getEndOffset());
        }
    }

    private static void applyForQuest(@NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement, Document doc) {
        PsiElement next = psiElement.getNextSibling();
        while(next instanceof PsiWhiteSpace) next = next.getNextSibling();

        // A parser error ending in "got ':'" means a colon came straight after '?'. No text is
        // inserted and only the offset after '?' is registered.
        if(next instanceof PsiErrorElement && ((PsiErrorElement)next).getErrorDescription().endsWith("got ':'")) {
            processor.registerUnresolvedError(psiElement.getTextRange().getEndOffset());
        } else {
            PsiElement element = psiElement.getParent();

            // A '?' whose parent is not a ternary expression gets its start offset registered and
            // no edit.
            if(!(element instanceof ApexTernaryIfExpression)) {
                processor.registerUnresolvedError(psiElement.getTextRange().getStartOffset());
                return;
            }

            ApexTernaryIfExpression ternaryIf = (ApexTernaryIfExpression) element;
            int size = ternaryIf.getExpressionList().size();

            // The operand count chooses the edit. With 0 or 1 operands, "x = a ?" becomes "x = a ?
            // : ;". With 2, a semicolon is added only if missing. With 3, the ternary's end offset
            // is registered. Larger counts fall through and do nothing.
            switch (size) {
                case 0:
                case 1:
                    doc.replaceString(psiElement.getTextRange().getEndOffset(), psiElement.getTextRange().getEndOffset(), " : ;");
                    break;
                case 2:
                    insertSemicolonIfNeeded(processor, element, doc);
                    break;
                case 3:
                    processor.registerUnresolvedError(ternaryIf.getTextRange().getEndOffset());
            }
        }
    }

    private static void insertSemicolonIfNeeded(@NotNull ApexSmartEnterProcessor processor, PsiElement element, Document doc) {
        // The search starts from the enclosing expression statement and walks it and its following
        // siblings to the first colon. If no statement or colon is found, nothing happens.
        element = ApexSmartEnterUtils.findParentAsPsi(element, ApexElementTypeHolder.EXPRESSION_STATEMENT);
        while (element != null && element.getNode().getElementType() != ApexElementTypeHolder.COLON) {
            element = element.getNextSibling();
        }
        if(element != null) {
            int startOffset = element.getTextRange().getEndOffset();
            // The offset after the colon is registered whether or not a semicolon is inserted.
            processor.registerUnresolvedError(startOffset);

            while (element != null && element.getNode().getElementType() != ApexElementTypeHolder.SEMICOLON && !(element instanceof PsiErrorElement)) {
                element = element.getNextSibling();
            }

            // The walk stops at a semicolon, at an error element, or at the end of the siblings. A
            // semicolon inside an error element still counts, and ';' is inserted after the colon
            // only when none is found.
            if (element instanceof PsiErrorElement) {
                element = ApexSmartEnterUtils.findChildBackwardAsPsi(element, ApexElementTypeHolder.SEMICOLON);
            }

            if (element == null) {
                doc.replaceString(startOffset, startOffset, ";");
            }
        }
    }
}
