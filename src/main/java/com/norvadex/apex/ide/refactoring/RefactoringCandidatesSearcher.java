package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.SelectionModel;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the expressions an introduce refactoring may extract: the selected one when there is a
 * selection, else every expression around the caret up to its statement, innermost first.
 */
public class RefactoringCandidatesSearcher {
    private final PsiFile myFile;
    private final Editor myEditor;

    public RefactoringCandidatesSearcher(@NotNull PsiFile file, @NotNull Editor editor) {
        myFile = file;
        myEditor = editor;
    }

    @NotNull
    public List<ApexExpression> findRefactoringCandidates() {
        List<ApexExpression> candidates = new ArrayList<>();
        SelectionModel selection = myEditor.getSelectionModel();
        // With a selection there is at most one candidate, and there is no climb to enclosing
        // expressions.
        if (selection.hasSelection()) {
            // A selection that no expression spans exactly is parsed by itself, as a candidate
            // outside the file tree.
            ApexExpression selected = IntroduceRefactoringUtils.getSelectedExpression(myEditor.getDocument(), myFile,
                    selection.getSelectionStart(), selection.getSelectionEnd(), true);
            if (selected != null) candidates.add(selected);
            return candidates;
        }

        PsiElement element = getElementAtCaret();
        // If no leaf is found at the caret, there is no expression and the list stays empty.
        ApexExpression expression = PsiTreeUtil.getParentOfType(element, ApexExpression.class, false);
        while (expression != null) {
            candidates.add(expression);
            // The climb is strict and stops at the enclosing block element, so the list never
            // reaches past the statement, and outer expressions come after inner ones.
            expression = PsiTreeUtil.getParentOfType(expression, ApexExpression.class, true, ApexBlockElement.class);
        }
        return candidates;
    }

    /**
     * The block a candidate outside the file tree is introduced into: the one around the start of
     * the selection, or around the caret.
     */
    @Nullable
    public ApexBlock getCandidatesTargetBlock() {
        SelectionModel selection = myEditor.getSelectionModel();
        int offset = selection.hasSelection() ? selection.getSelectionStart() : myEditor.getCaretModel().getOffset();
        // If no leaf is found at the offset, or no block encloses it, the result is null.
        return PsiTreeUtil.getParentOfType(myFile.findElementAt(offset), ApexBlock.class);
    }

    /**
     * The leaf at the caret; before white space or at the end of the file, the leaf just before it.
     */
    @Nullable
    PsiElement getElementAtCaret() {
        int offset = myEditor.getCaretModel().getOffset();
        PsiElement element = myFile.findElementAt(offset);
        // With the caret right after a token, as in "x| + y", the leaf after it is white space, so
        // "x" is taken. At the very end of the file findElementAt gives null.
        if ((element == null || element instanceof PsiWhiteSpace) && offset > 0) {
            return myFile.findElementAt(offset - 1);
        }
        return element;
    }
}
