package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.postfix.templates.PostfixLiveTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplate;
import com.intellij.codeInsight.template.postfix.templates.PostfixTemplateProvider;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorModificationUtil;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.Segment;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.gen.apex.psi.ApexMisplacedReference;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies the Apex postfix templates and patches in a temporary semicolon so that a misplaced
 * reference parses as a full statement while a template is matched and expanded.
 */
public class ApexPostfixTemplateProvider implements PostfixTemplateProvider {

    /**
     * Holds the semicolon added by preExpand so that afterExpand can find it again; a smart
     * pointer keeps tracking it while the template edits the document.
     */
    public static final Key<SmartPsiElementPointer<PsiElement>> ADDED_SEMICOLON = Key.create("postfix_added_semicolon");

    /**
     * One shared instance of each template, reused for every expansion.
     */
    private final Set<PostfixTemplate> myTemplates = ContainerUtil.newHashSet(
        new SelfrPostfixTemplate(),
        new SelallPostfixTemplate(),
        new ApexForeachPostfixTemplate(),
        new ApexNotNullCheckPostfixTemplate(),
        new ApexIsNullCheckPostfixTemplate(),
        new ApexAddMessagePostfixTemplate(),
        new ApexInstanceofPostfixTemplate()
    );

    @NotNull
    @Override
    public Set<PostfixTemplate> getTemplates() {
        return myTemplates;
    }

    /**
     * Identifies terminal symbols that should lead to postfix template start.
     * In other words, postfix templates trigger will be run when user presses the symbol for which this method returns {@code true}
     *
     * @param currentChar character just typed by user
     * @return {@code true} if the given symbol should trigger postfix template completion; {@code false} otherwise
     */
    @Override
    public boolean isTerminalSymbol(char currentChar) {
        return currentChar == '.';
    }

    /**
     * Inserts a semicolon at the caret when the code before it is a misplaced reference,
     * and remembers the inserted semicolon so that {@link #afterExpand(PsiFile, Editor)} can remove it.
     *
     * @param file   current file where postfix template is run
     * @param editor current editor where postfix template is run
     */
    @Override
    public void preExpand(@NotNull final PsiFile file, @NotNull final Editor editor) {
        // preExpand edits the real editor, so it must run on the dispatch thread.
        ApplicationManager.getApplication().assertIsWriteThread();

        int currentOffset = editor.getCaretModel().getOffset();
        if (isSemicolonNeeded(file, currentOffset)) {
            // The write is undo-transparent so the temporary semicolon does not become an undo
            // step of its own.
            ApplicationManager.getApplication().runWriteAction(new Runnable() {
                @Override
                public void run() {
                    CommandProcessor.getInstance().executeCommand(file.getProject(), new Runnable() {
                        @Override
                        public void run() {
                            Document document = file.getViewProvider().getDocument();
                            assert document != null;

                            // The caret is not moved, so it stays just before the new semicolon.
                            EditorModificationUtil.insertStringAtCaret(editor, ";", false, false);

                            // Committing reparses the document so findElementAt below sees the
                            // semicolon.
                            PsiDocumentManager.getInstance(file.getProject()).commitDocument(document);

                            PsiElement at = file.findElementAt(editor.getCaretModel().getOffset());
                            // Only remembered when the element at the caret really is the
                            // semicolon, since afterExpand deletes whatever the pointer spans.
                            if (at != null && at.getNode().getText().equals(";")) {
                                file.putUserData(ADDED_SEMICOLON, SmartPointerManager.getInstance(file.getProject()).createSmartPsiElementPointer(at));
                            }
                        }
                    }, null, null);
                }
            });
        }
    }

    /**
     * Removes the semicolon inserted by {@link #preExpand(PsiFile, Editor)}, if it is still there.
     *
     * @param file   current file where postfix template is run
     * @param editor current editor where postfix template is run
     */
    @Override
    public void afterExpand(@NotNull PsiFile file, @NotNull Editor editor) {
        SmartPsiElementPointer<PsiElement> pointer = file.getUserData(ADDED_SEMICOLON);
        if (pointer != null) {
            final PsiElement addedSemicolon = pointer.getElement();
            // The key is cleared before deleting so a later expansion never reuses a stale
            // pointer.
            file.putUserData(ADDED_SEMICOLON, null);
            // If template edits have removed or invalidated the semicolon, nothing is deleted.
            if (addedSemicolon != null && addedSemicolon.isValid()) {
                CommandProcessor.getInstance().executeCommand(file.getProject(), new Runnable() {
                    @Override
                    public void run() {
                        ApplicationManager.getApplication().runWriteAction(new Runnable() {
                            @Override
                            public void run() {
                                // The current range is read from the pointer, so text inserted
                                // before the semicolon does not shift the deletion off target.
                                Segment range = pointer.getRange();
                                if (range == null) {
                                    return;
                                }
                                editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), "");
                            }
                        });
                    }
                }, null, null);
            }
        }
    }

    /**
     * Prepares the file copy for postfix operations: when a semicolon is needed at the current offset,
     * returns a copy made by {@link PostfixLiveTemplate#copyFile(PsiFile, CharSequence)} with the semicolon inserted,
     * otherwise the given copy unchanged.
     *
     * @param copyFile        current file copy
     * @param realEditor      current editor
     * @param currentOffset   current offset
     * @return copy of the file after necessary transformations
     */
    @NotNull
    @Override
    public PsiFile preCheck(@NotNull final PsiFile copyFile, @NotNull final Editor realEditor, final int currentOffset) {
        // Only reads PSI and builds a new copy, so a read action is enough; the given copy is
        // never changed.
        return ApplicationManager.getApplication().runReadAction(new Computable<PsiFile>() {
            @Override
            public PsiFile compute() {
                Document document = copyFile.getViewProvider().getDocument();

                assert document != null;

                CharSequence sequence = document.getCharsSequence();
                StringBuilder fileContentWithSemicolon = new StringBuilder(sequence);
                if (isSemicolonNeeded(copyFile, currentOffset)) {
                    // The semicolon goes at the same offset preExpand uses on the real editor, so
                    // the copy and the real file parse alike.
                    fileContentWithSemicolon.insert(currentOffset, ';');
                    return PostfixLiveTemplate.copyFile(copyFile, fileContentWithSemicolon);
                }

                return copyFile;
            }
        });
    }


    /**
     * True when the code before the offset, skipping whitespace, contains a misplaced reference
     * below it.
     */
    private static boolean isSemicolonNeeded(@NotNull PsiFile file, int currentOffset) {
        PsiElement elementAtCaret = PsiUtilCore.getElementAtOffset(file, currentOffset);
        // Whitespace at the caret is skipped backwards to reach the code just typed; running out
        // of siblings leaves null.
        while (elementAtCaret instanceof PsiWhiteSpace) {
            elementAtCaret = elementAtCaret.getPrevSibling();
        }
        if (elementAtCaret == null) {
            return false;
        }

        // findChildOfType searches only below the element, so the element itself being a misplaced
        // reference does not count.
        ApexMisplacedReference expression = PsiTreeUtil.findChildOfType(elementAtCaret, ApexMisplacedReference.class);
        return expression != null;
    }
}
