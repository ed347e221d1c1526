/*
 * Runs an editor-only introduce refactoring for Apex expressions. It finds candidate expressions
 * around the caret and validates them for the variable kind the subclass supplies. Then it either
 * runs the operation at once or lets the user pick a candidate in a popup. One searcher is created
 * per invocation and shared with the popup callback, so a later pick can still reach its target
 * block. Subclasses supply the kind and build the concrete operation through two factory methods,
 * one of them for candidates held in a DummyHolder. Invalid candidates end in an error hint and a
 * highlight of the element under the caret.
 */
package com.norvadex.apex.ide.refactoring;

import com.intellij.codeInsight.highlighting.HighlightManager;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.editor.colors.EditorColors;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.refactoring.IntroduceTargetChooser;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.util.NotNullFunction;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexIntroduceHandlerBase<T extends PsiElement> implements RefactoringActionHandler {
    /**
     * The kind of variable being introduced; it is passed to the validator, so it decides which
     * candidates survive validation.
     */
    protected abstract @NotNull ApexVariableKind getVariableKind();

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, @Nullable DataContext dataContext) {
        // Only the editor path is supported, because candidate search needs the file and editor;
        // calling this overload always throws.
        throw new UnsupportedOperationException("We support invokes refactoring action from editor only");
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @Nullable DataContext dataContext) {
        // Passes null for replaceAllOccurrences, which is handed unchanged through to
        // getInvokedOperation.
        invoke(project, editor, file, dataContext, null);
    }

    /**
     * The replaceAllOccurrences value reaches every performInvokedOperation call, whether the
     * candidate is taken directly, picked in the popup or used as the fallback.
     */
    public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file, @Nullable DataContext dataContext, @Nullable Boolean replaceAllOccurrences) {
        RefactoringCandidatesValidator candidatesValidator = new RefactoringCandidatesValidator(project, file, editor);
        RefactoringCandidatesSearcher candidatesSearcher = new RefactoringCandidatesSearcher(file, editor);
        List<ApexExpression> validatedCandidates;
        try {
            ApexVariableKind variableKind = getVariableKind();

            List<ApexExpression> foundedCandidates = candidatesSearcher.findRefactoringCandidates();
            // An InvalidCandidatesException thrown anywhere in this block skips the rest and goes
            // to the error branch below.
            validatedCandidates = candidatesValidator.validateAndGet(foundedCandidates, variableKind);

            // The first candidate is the direct pick when no chooser is needed and also the
            // fallback if showing the chooser fails; the assert assumes the validated list is not
            // empty.
            ApexExpression chosenElement = ContainerUtil.getFirstItem(validatedCandidates);
            assert chosenElement != null;

            // With the default isChooserNeeded, a single candidate runs immediately and two or
            // more open the popup.
            if (!isChooserNeeded(validatedCandidates)) {
                performInvokedOperation(project, editor, chosenElement, candidatesSearcher, replaceAllOccurrences);
                return;
            }

            // The chooser calls this with whichever candidate the user picks; it reuses the same
            // searcher, so its target block is still available.
            Pass<ApexExpression> callback = new Pass<ApexExpression>() {
                @Override
                public void pass(ApexExpression chosenElement) {
                    performInvokedOperation(project, editor, chosenElement, candidatesSearcher, replaceAllOccurrences);
                }
            };

            // Prefer the range marker stored on the element over its own text range
            NotNullFunction<PsiElement, TextRange> ranger = new NotNullFunction<PsiElement, TextRange>() {
                @NotNull
                @Override
                public TextRange fun(PsiElement dom) {
                    // A RangeMarker's offsets track document edits, so this reports the marked
                    // span's current position rather than the element's tree range.
                    RangeMarker range = dom.getUserData(IntroduceRefactoringUtils.RANGE_MARKER_KEY);
                    if (range != null) {
                        return new TextRange(range.getStartOffset(), range.getEndOffset());
                    }
                    return dom.getTextRange();
                }
            };

            // If the chooser cannot be shown, fall back to the first candidate
            try {
                IntroduceTargetChooser.showChooser(
                        editor, validatedCandidates, callback, new CandidateRenderer<>(), "Expressions", ranger);
            } catch (Throwable ex) {
                performInvokedOperation(project, editor, chosenElement, candidatesSearcher, replaceAllOccurrences);
            }

        } catch (InvalidCandidatesException ex) {
            // The exception message becomes the hint text shown in the editor.
            CommonRefactoringUtil.showErrorHint(project, editor, ex.getMessage(), "Refactoring", null);

            // Highlighting is skipped when the validator found no element under the caret.
            PsiElement elementUnderCaret = candidatesValidator.getElementUnderCaret();
            if (elementUnderCaret != null) {
                highlightError(project, editor, elementUnderCaret);
            }
        }
    }

    /*
     * Candidates living in a DummyHolder are introduced into the searcher's target block.
     */
    private void performInvokedOperation(@NotNull Project project,
                                     @NotNull Editor editor,
                                     @NotNull ApexExpression chosenElement,
                                     @NotNull RefactoringCandidatesSearcher candidatesSearcher,
                                     @Nullable Boolean replaceAllOccurrences) {
        if (chosenElement.getContext() instanceof DummyHolder) {
            ApexInvokedIntroduceOperationBase operation = getInvokedOperation(
                    project, editor, chosenElement, candidatesSearcher.getCandidatesTargetBlock(), replaceAllOccurrences);

            operation.perform();
        } else {
            ApexInvokedIntroduceOperationBase operation = getInvokedOperation(
                    project, editor, chosenElement, replaceAllOccurrences);

            operation.perform();
        }
    }

    /**
     * Builds the operation for a candidate that is not held in a DummyHolder.
     */
    @NotNull
    protected abstract ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project,
                                                                             @NotNull Editor editor,
                                                                             @NotNull ApexExpression chosenElement,
                                                                             @Nullable Boolean replaceAllOccurrences);

    /**
     * Builds the operation for a DummyHolder candidate, receiving the searcher's target block as
     * the place to introduce into.
     */
    @NotNull
    protected abstract ApexInvokedIntroduceOperationBase getInvokedOperation(@NotNull Project project,
                                                                             @NotNull Editor editor,
                                                                             @NotNull ApexExpression chosenElement,
                                                                             @NotNull ApexBlock candidatesTargetBlock,
                                                                             @Nullable Boolean replaceAllOccurrences);

    /**
     * A chooser is shown unless there is exactly one refactoring candidate.
     */
    protected boolean isChooserNeeded(Collection<ApexExpression> candidates) {
        // Subclasses can override this to force or suppress the popup; an empty list also returns
        // true.
        return candidates.size() != 1;
    }

    /**
     * Marks the element's whole text range with the global scheme's search-result colours; the
     * true flag removes the highlight on the next text change, and the highlighters collected in
     * the list are not kept.
     */
    protected void highlightError(@NotNull Project project, @Nullable Editor editor, @NotNull PsiElement errorElement) {
        // With no editor there is nothing to paint, so the call does nothing.
        if (editor != null) {
            ArrayList<RangeHighlighter> emptyList = new ArrayList<>();
            EditorColorsScheme globalScheme = EditorColorsManager.getInstance().getGlobalScheme();
            TextAttributes attributes = globalScheme.getAttributes(EditorColors.SEARCH_RESULT_ATTRIBUTES);

            TextRange range = errorElement.getTextRange();
            int startOffset = range.getStartOffset();
            int endOffset = range.getEndOffset();

            HighlightManager highlightManager = HighlightManager.getInstance(project);
            highlightManager.addRangeHighlight(editor, startOffset, endOffset, attributes, true, emptyList);
        }
    }
}
