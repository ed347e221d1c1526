/*
 * Runs the introduce-constant refactoring for one selected Apex expression. The constructor finds
 * the class that encloses the target element, and that class is passed to both the occurrence
 * manager and the in-place introducer. perform() either opens an occurrence chooser, when no
 * replace-all decision was given, or uses the preset decision. Both paths end in the private
 * perform(boolean), which starts the in-place template only if in-place variable rename is enabled
 * in the editor settings.
 */
package com.norvadex.apex.ide.refactoring.introduceConstant;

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
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexIntroduceConstantOperation extends ApexInvokedIntroduceOperationBase {
    private static final Logger LOG = Logger.getInstance("#" + ApexIntroduceConstantOperation.class.getName());
    private final ApexExpression mySelectedExpr;
    private ApexClassDeclaration myParentClass;
    /**
     * Tri-state flag: null means ask the user through the chooser, while TRUE or FALSE skip the
     * chooser and apply that choice directly.
     */
    private final Boolean myReplaceAllOccurrences;
    public ApexIntroduceConstantOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression selectedExpression, @Nullable Boolean replaceAllOccurrences) {
        // With no explicit target, the expression's own parent is where the search for the
        // enclosing class starts.
        this(project, editor, selectedExpression, selectedExpression.getParent(), replaceAllOccurrences);
    }

    public ApexIntroduceConstantOperation(@NotNull Project project, @NotNull Editor editor, @NotNull ApexExpression selectedExpression, @NotNull PsiElement targetBlock, @Nullable Boolean replaceAllOccurrences) {
        super(project, editor);
        this.mySelectedExpr = selectedExpression;
        // Walks up from the target to the nearest ApexClassDeclaration; every later step (file
        // lookup, occurrence search, introducer) works against this class.
        this.myParentClass = PsiTreeUtil.getParentOfType(targetBlock.getNode().getPsi(), ApexClassDeclaration.class);
        this.myReplaceAllOccurrences = replaceAllOccurrences;
    }

    @Override
    protected void perform() {
        if (this.myReplaceAllOccurrences == null) {
            Pass<OccurrencesChooser.ReplaceChoice> callback = new Pass<OccurrencesChooser.ReplaceChoice>() {
                @Override
                public void pass(OccurrencesChooser.ReplaceChoice choice) {
                    // NO_WRITE counts as replace-all together with ALL, so any other choice makes
                    // the call perform(false).
                    ApexIntroduceConstantOperation.this.perform((choice == OccurrencesChooser.ReplaceChoice.ALL) || (choice == OccurrencesChooser.ReplaceChoice.NO_WRITE));
                }
            };

            ApexOccurrenceManager manager = getOccurrenceManager();
            ArrayList<ApexExpression> occurrences = ContainerUtil.newArrayList(manager.getOccurrences());
            (new ApexOccurrencesChooser(getEditor())).showChooser(manager.getMainOccurrence(), occurrences, callback);
        } else {
            this.perform(this.myReplaceAllOccurrences.booleanValue());
        }
    }

    private void perform(boolean replaceAllOccurrences) {
        // When in-place rename is switched off in the editor settings, this method does nothing
        // and no constant is introduced.
        boolean isVarInplaceRenameEnabled = getEditor().getSettings().isVariableInplaceRenameEnabled();
        if (isVarInplaceRenameEnabled) {
            PsiFile file = this.myParentClass.getContainingFile();
            // Logger.assertTrue only logs an error when the file is missing; execution continues.
            LOG.assertTrue(file != null, "expression.getContainingFile() must not be null");
            AbstractInplaceIntroducer introducer = this.getInplaceIntroducer();
            // The replace-all flag must be set before the template starts, because the template
            // decides from it which occurrences to rewrite.
            introducer.setReplaceAllOccurrences(replaceAllOccurrences);
            introducer.startInplaceIntroduceTemplate();
        }
    }

    @Override
    @NotNull
    protected AbstractInplaceIntroducer getInplaceIntroducer() {
        ApexOccurrenceManager occurrenceManager = this.getOccurrenceManager();
        ApexExpression[] occurrences = occurrenceManager.getOccurrences(true);
        // The fourth argument is null. The occurrences are taken again from a fresh manager, so
        // they reflect the document at the moment the template starts.
        InplaceIntroducerContext context = new InplaceIntroducerContext(this.getProject(), this.getEditor(), mySelectedExpr, null, occurrences, ApexIntroduceConstantHandler.TITLE);
        return new ApexConstantInplaceIntroducer(context, myParentClass);
    }

    @Override
    @NotNull
    protected ApexOccurrenceManager getOccurrenceManager() {
        // A new manager is built on every call from the current document, the selected expression
        // and the enclosing class; nothing is cached.
        return new ApexExpressionOccurrenceManager(this.getEditor().getDocument(), mySelectedExpr, myParentClass);
    }
}
