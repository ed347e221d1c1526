package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Steps shared by the introduce refactorings: swapping the occurrences of an expression for a
 * reference to the new variable or constant, and dropping occurrences left with no use.
 */
public final class IntroduceRefactoringUtils {
    /**
     * The document range an expression stands for: set on expressions parsed from selected text
     * (outside the file tree) and on occurrences whose statement is to be deleted.
     */
    public static final Key<RangeMarker> RANGE_MARKER_KEY = Key.create("apex.introduce.range.marker");

    private IntroduceRefactoringUtils() {
    }

    /**
     * The expression that spans exactly the given range of the file, white space around it aside.
     * With none and createFromText set, the text of the range parsed as an expression by itself,
     * marked with the range; else null.
     */
    @Nullable
    public static ApexExpression getSelectedExpression(@NotNull Document document, @NotNull PsiFile file, int startOffset, int endOffset, boolean createFromText) {
        // Offsets must satisfy 0 <= startOffset <= endOffset <= document length, or substring
        // throws.
        String text = document.getText().substring(startOffset, endOffset);
        // White space is trimmed from both ends of the selection. For example, the selection " a +
        // b " at 10..17 has length 7 and is 6 long once trimmed on each side, so the range becomes
        // 11..16.
        int start = startOffset + (text.length() - StringUtil.trimLeading(text).length());
        int end = endOffset - (text.length() - StringUtil.trimTrailing(text).length());
        // A selection that is empty or only white space yields no expression.
        if (start >= end) return null;
        PsiElement first = file.findElementAt(start);
        // The end offset is exclusive, so the last leaf sits at end - 1; findElementAt(end) would
        // return the leaf after the selection.
        PsiElement last = file.findElementAt(end - 1);
        if (first != null && last != null) {
            PsiElement common = PsiTreeUtil.findCommonParent(first, last);
            ApexExpression expression = PsiTreeUtil.getParentOfType(common, ApexExpression.class, false);
            // Each parent only grows, so once an expression starts elsewhere no ancestor can start
            // at start, and the climb stops.
            while (expression != null && expression.getTextRange().getStartOffset() == start) {
                if (expression.getTextRange().getEndOffset() == end) return expression;
                expression = PsiTreeUtil.getParentOfType(expression, ApexExpression.class);
            }
        }
        if (!createFromText) return null;
        // The parsed expression is not in the file, so the marker records which text of the file
        // it stands for.
        ApexExpression expression = ApexElementsFactory.createExpression(document.getText().substring(start, end), file.getProject());
        if (expression != null) {
            expression.putUserData(RANGE_MARKER_KEY, createRangeMarker(document, new TextRange(start, end)));
        }
        return expression;
    }

    /**
     * Marks, for each occurrence that is a whole statement, the range of that statement with its
     * semicolon, before the statement is deleted.
     */
    public static void saveAllUnnecessaryOccurrencesMarkersAppendingSemicolon(@NotNull Project project, @NotNull ApexExpression[] occurrences) {
        for (ApexExpression occurrence : occurrences) {
            saveUnnecessaryOccurrenceMarkerAppendingSemicolon(project, occurrence);
        }
    }

    /**
     * Occurrences that are not whole statements, and files with no document, get no marker.
     */
    public static void saveUnnecessaryOccurrenceMarkerAppendingSemicolon(@NotNull Project project, @NotNull ApexExpression occurrence) {
        PsiElement statement = occurrence.getParent();
        if (!(statement instanceof ApexExpressionStatement)) return;
        Document document = PsiDocumentManager.getInstance(project).getDocument(occurrence.getContainingFile());
        if (document != null) {
            occurrence.putUserData(RANGE_MARKER_KEY, createRangeMarker(document, statement.getTextRange()));
        }
    }

    /**
     * A marker of the range that follows the changes of the document: text inserted before it
     * shifts it, text inserted inside widens it, and a change over all of it makes it invalid.
     */
    @NotNull
    public static RangeMarker createRangeMarker(@NotNull Document document, @NotNull TextRange range) {
        class Marker extends UserDataHolderBase implements RangeMarker, DocumentListener {
            private int myStart = range.getStartOffset();
            private int myEnd = range.getEndOffset();
            private boolean myValid = true;

            @Override
            public void documentChanged(@NotNull DocumentEvent event) {
                int offset = event.getOffset();
                int oldEnd = offset + event.getOldLength();
                int shift = event.getNewLength() - event.getOldLength();
                // A change after the range, or an insertion exactly at its end, leaves the range
                // as it is, since the marker is not greedy to the right.
                if (!myValid || offset > myEnd || offset == myEnd && event.getOldLength() == 0) return;
                // A change wholly before the range shifts it. For example, with 10..20, inserting
                // 3 characters at 5 gives 13..23. An insertion exactly at the start offset also
                // counts as before.
                if (oldEnd <= myStart) {
                    myStart += shift;
                    myEnd += shift;
                } else if (offset >= myStart && oldEnd <= myEnd) {
                    // A change wholly inside the range moves only the end. For example, inserting
                    // 3 characters at 15 in 10..20 gives 10..23.
                    myEnd += shift;
                } else {
                    // A change that crosses either end of the range, such as deleting 8..12 from
                    // 10..20, leaves no range to follow.
                    myValid = false;
                }
            }

            @Override
            public int getStartOffset() {
                return myStart;
            }

            @Override
            public int getEndOffset() {
                return myEnd;
            }

            @Override
            public boolean isValid() {
                return myValid;
            }

            @Override
            public boolean isGreedyToRight() {
                return false;
            }

            @Override
            public boolean isGreedyToLeft() {
                return false;
            }

            @Override
            public void dispose() {
                myValid = false;
            }
        }
        Marker marker = new Marker();
        document.addDocumentListener(marker);
        return marker;
    }

    /**
     * Reformats the element by the project's code style, once the changes made so far through the
     * PSI are in the file's document.
     */
    public static void format(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement element) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        if (document != null) {
            // This moves the PSI changes waiting for the document into its text, so the reformat
            // works on the current text.
            PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(document);
        }
        CodeStyleManager.getInstance(project).reformat(element);
    }

    public static void replaceOccurrenceWithRef(@NotNull ApexExpression occurrence, @NotNull PsiElement ref) {
        occurrence.replace(ref);
    }

    /**
     * Each occurrence gets its own copy of the reference.
     */
    public static void replaceAllOccurrencesWithRef(@NotNull ApexExpression[] occurrences, @NotNull PsiElement ref) {
        // An empty array changes nothing.
        for (ApexExpression occurrence : occurrences) {
            replaceOccurrenceWithRef(occurrence, ref.copy());
        }
    }

    /**
     * An occurrence that is a whole statement by itself, e.g. "a + b;", has no use once its value
     * goes into the new variable, so its statement is deleted; true if it was.
     */
    public static boolean deleteUnnecessaryOccurrence(@NotNull ApexExpression occurrence) {
        PsiElement parent = occurrence.getParent();
        // The validity check skips a statement that is already deleted, such as when the same
        // occurrence is listed twice.
        if (parent instanceof ApexExpressionStatement && parent.isValid()) {
            parent.delete();
            return true;
        }
        return false;
    }

    /**
     * Whether each occurrence was deleted, in the order given.
     */
    @NotNull
    public static boolean[] deleteAllUnnecessaryOccurrences(@NotNull ApexExpression[] occurrences) {
        // The result runs parallel to the input array. An empty input gives an empty array.
        boolean[] deleted = new boolean[occurrences.length];
        for (int i = 0; i < occurrences.length; i++) {
            deleted[i] = deleteUnnecessaryOccurrence(occurrences[i]);
        }
        return deleted;
    }
}
