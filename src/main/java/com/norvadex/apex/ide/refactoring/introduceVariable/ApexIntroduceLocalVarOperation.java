/*
 * Runs the introduce-local-variable refactoring for a selected Apex expression. Each operation
 * fixes one context element: an enclosing trigger, the outermost enclosing block, or an explicit
 * target block. That element is given to the occurrence manager and to the in-place introducer.
 * perform() shows an occurrence chooser when no replace-all decision was given, otherwise it uses
 * that decision. Both paths end in perform(boolean), which configures and starts the in-place
 * template only when in-place variable rename is enabled.
 */
package com.norvadex.apex.ide.refactoring.introduceVariable;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.introduce.inplace.AbstractInplaceIntroducer;
import com.intellij.refactoring.introduce.inplace.OccurrencesChooser;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.refactoring.ApexInvokedIntroduceOperationBase;
import com.norvadex.apex.ide.refactoring.InplaceIntroducerContext;
import com.norvadex.apex.ide.refactoring.occurrence.ApexExpressionOccurrenceManager;
import com.norvadex.apex.ide.refactoring.occurrence.ApexOccurrenceManager;
import com.norvadex.apex.ide.refactoring.occurrence.ApexOccurrencesChooser;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexIntroduceLocalVarOperation extends ApexInvokedIntroduceOperationBase {
    private static final Logger LOG = Logger.getInstance("#" + ApexIntroduceLocalVarOperation.class.getName());

    private final ApexExpression mySelectedExpr;

    /**
     * The element that scopes the occurrence search and is handed to the introducer.
     */
    private final PsiElement myContext;
    /**
     * Null means ask the user; TRUE or FALSE skip the chooser.
     */
    private final Boolean myReplaceAllOccurrences;

    protected ApexIntroduceLocalVarOperation(Project project, Editor editor, ApexExpression selectedExpr, @Nullable Boolean replaceAllOccurrences) {
        super(project, editor);
        this.mySelectedExpr = selectedExpr;
        this.myReplaceAllOccurrences = replaceAllOccurrences;
        // An enclosing trigger takes precedence over any block.
        ApexTriggerDeclaration trigger = PsiTreeUtil.getParentOfType(selectedExpr, ApexTriggerDeclaration.class);
        // getTopmostParentOfType returns the outermost ApexBlock, so for code nested in an if
        // inside a method the whole method body becomes the context, not the inner block.
        ApexBlock block = PsiTreeUtil.getTopmostParentOfType(this.mySelectedExpr, ApexBlock.class);
        this.myContext = trigger != null ? trigger : block;
    }

    protected ApexIntroduceLocalVarOperation(Project project, Editor editor, ApexExpression selectedExpr, ApexBlock targetBlock, @Nullable Boolean replaceAllOccurrences) {
        super(project, editor);
        this.mySelectedExpr = selectedExpr;
        // No trigger or block search is done here; the caller's block is used directly.
        this.myContext = targetBlock;
        this.myReplaceAllOccurrences = replaceAllOccurrences;
    }

    @Override
    protected void perform() {
        if (this.myReplaceAllOccurrences == null) {
            Pass<OccurrencesChooser.ReplaceChoice> callback = new Pass<OccurrencesChooser.ReplaceChoice>() {
                @Override
                public void pass(OccurrencesChooser.ReplaceChoice choice) {
                    // ALL and NO_WRITE both mean replace all; any other choice calls
                    // perform(false).
                    ApexIntroduceLocalVarOperation.this.perform((choice == OccurrencesChooser.ReplaceChoice.ALL) || (choice == OccurrencesChooser.ReplaceChoice.NO_WRITE));
                }
            };

            ApexOccurrenceManager manager = this.getOccurrenceManager();

            // Uses the same getOccurrences(true) call as getInplaceIntroducer, so the chooser
            // offers the same set the template later edits.
            ArrayList<ApexExpression> occurrences = ContainerUtil.newArrayList(manager.getOccurrences(true));

            (new ApexOccurrencesChooser(this.getEditor())).showChooser(manager.getMainOccurrence(), occurrences, callback);
        } else {
            this.perform(this.myReplaceAllOccurrences.booleanValue());
        }
    }

    private void perform(boolean replaceAllOccurrences) {
        boolean isVarInplaceRenameEnabled = this.getEditor().getSettings().isVariableInplaceRenameEnabled();
        // When the setting is off, nothing happens and no variable is introduced.
        if (isVarInplaceRenameEnabled) {
            PsiFile file = this.myContext.getContainingFile();
            // assertTrue only logs an error when the file is missing; execution continues.
            LOG.assertTrue(file != null, "expression.getContainingFile() must not be null");
            AbstractInplaceIntroducer introducer = this.getInplaceIntroducer();
            // The replace-all flag must be set before the template starts, because the template
            // uses it to pick which occurrences to rewrite.
            introducer.setReplaceAllOccurrences(replaceAllOccurrences);
            introducer.startInplaceIntroduceTemplate();
        }
    }


    @Override
    @NotNull
    protected AbstractInplaceIntroducer getInplaceIntroducer() {
        ApexOccurrenceManager occurrenceManager = this.getOccurrenceManager();
        ApexExpression[] occurrences = occurrenceManager.getOccurrences(true);
        // The fourth argument is null; occurrences are recomputed here from a fresh manager
        // instead of reusing the chooser's list.
        InplaceIntroducerContext context = new InplaceIntroducerContext(this.getProject(), this.getEditor(), mySelectedExpr, null, occurrences, ApexIntroduceLocalVarHandler.TITLE);
        return new ApexLocalVarInplaceIntroducer(context, this.myContext, false);
    }

    @Override
    @NotNull
    protected ApexOccurrenceManager getOccurrenceManager() {
        // A new manager is built on every call from the current document, the selected expression
        // and the context element.
        return new ApexExpressionOccurrenceManager(this.getEditor().getDocument(), mySelectedExpr, this.myContext);
    }
}
