package com.norvadex.apex.ide.refactoring;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;

import org.jetbrains.annotations.NotNull;

/**
 * Steps shared by the introduce refactorings: swapping the occurrences of an expression for a
 * reference to the new variable or constant, and dropping occurrences left with no use.
 */
public final class IntroduceRefactoringUtils {
    private IntroduceRefactoringUtils() {
    }

    /**
     * Reformats the element by the project's code style, once the changes made so far through the
     * PSI are in the file's document.
     */
    public static void format(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement element) {
        Document document = PsiDocumentManager.getInstance(project).getDocument(file);
        if (document != null) {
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
        boolean[] deleted = new boolean[occurrences.length];
        for (int i = 0; i < occurrences.length; i++) {
            deleted[i] = deleteUnnecessaryOccurrence(occurrences[i]);
        }
        return deleted;
    }
}
