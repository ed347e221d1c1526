/*
 * Runs the in-place "introduce local variable" refactoring for Apex. When the template starts, a
 * declaration is inserted before the block element that encloses the selected expression, or the
 * first of all occurrences; redundant occurrences are removed and the caret is placed on the new
 * name. On confirmation, performIntroduce inserts a declaration with the chosen name and final
 * flag and replaces the remaining occurrences with references. Because the PSI is rebuilt during
 * editing, the template variable is found again through a range marker over its text and a smart
 * pointer to the context element. The per-occurrence deletion flags recorded in
 * createFieldToStartTemplateOn are read later by collectAdditionalElementsToRename, so template
 * creation must come first.
 */
package com.norvadex.apex.ide.refactoring.introduceVariable;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.RangeMarker;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.ui.NonFocusableCheckBox;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.ide.refactoring.ApexInplaceIntroducerBase;
import com.norvadex.apex.ide.refactoring.ApexNameSuggester;
import com.norvadex.apex.ide.refactoring.FailedInsertException;
import com.norvadex.apex.ide.refactoring.InplaceIntroducerContext;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.apex.util.ApexTypesUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexLocalVarInplaceIntroducer extends ApexInplaceIntroducerBase<ApexLocalVariable, ApexPsiVariableDeclarator> {
    /**
     * Index of the declarator taken from a declaration, and also the index of the occurrence used
     * as the insertion target.
     */
    public static final int FIRST_DECLARATOR_INDEX = 0;
    /**
     * Smart pointer, so the context survives reparses during template editing; getContext returns
     * null once the element is gone, and callers then stop.
     */
    private final SmartPsiElementPointer<PsiElement> myContextPointer;
    /**
     * Stays null when myCantChangeFinalModifier is true, because only getComponent creates it;
     * performIntroduce checks for null before reading it.
     */
    private JCheckBox myIsFinalCheckBox;
    /**
     * Tracks the inserted template declaration through later edits; getVariable resolves the
     * declarator from its start offset.
     */
    private RangeMarker myTemplateLocalVarRange;
    private boolean myReplaceAllOccurrences;
    /**
     * One flag per non-dummy occurrence, or a single element in single-expression mode; true means
     * that occurrence was deleted as redundant, so nothing there is renamed.
     */
    private boolean[] myIsOccurrenceUnnecessary;
    private final boolean myCantChangeFinalModifier;

    public ApexLocalVarInplaceIntroducer(@NotNull InplaceIntroducerContext introducerContext, PsiElement context, boolean cantChangeFinalModifier) {
        super(introducerContext);
        Project project = introducerContext.getProject();
        myContextPointer = SmartPointerManager.getInstance(project).createSmartPsiElementPointer(context, context.getContainingFile());
        myCantChangeFinalModifier = cantChangeFinalModifier;
    }

    @Nullable
    @Override
    protected ApexPsiVariableDeclarator createFieldToStartTemplateOn(final String[] localNames, @NotNull final MetaApexType fieldType) {
        Computable<SmartPsiElementPointer<ApexPsiVariableDeclarator>> computable = new Computable<SmartPsiElementPointer<ApexPsiVariableDeclarator>>() {
            @Override
            public SmartPsiElementPointer<ApexPsiVariableDeclarator> compute() {
                try {
                    PsiElement context = getContext();
                    if (context == null)
                        throw new FailedInsertException("Context must not be null");

                    String name = chooseName(localNames, context.getLanguage());

                    // The template declaration has no modifiers; final is added later by the
                    // checkbox or by performIntroduce.
                    int flags=0;

                    LocalVarInsertionDelegate inserter = new LocalVarInsertionDelegate(flags, ApexTypesUtil.getDefaultValueOfType(fieldType), name, getExprText(), getProject());

                    ApexLocalVariable appendedTemplateLocalVar;

                    // Markers are saved before the declaration is inserted. The declaration is
                    // then anchored at the first occurrence, and only afterwards are redundant
                    // occurrences deleted, with a record of which ones went.
                    if (isReplaceAllOccurrences()) {
                        inserter.saveAllUnnecessaryOccurrencesMarkers(getOccurrences());
                        appendedTemplateLocalVar = inserter.appendLocalVarBeforeTargetPsi(getOccurrences()[FIRST_DECLARATOR_INDEX].getNode().getPsi());
                        myIsOccurrenceUnnecessary = inserter.deleteAllUnnecessaryOccurrences(getOccurrences());
                    } else {
                        LOG.assertTrue(getExpr() != null);
                        inserter.saveUnnecessaryOccurrenceMarker(getExpr());
                        appendedTemplateLocalVar = inserter.appendLocalVarBeforeTargetPsi(getExpr());
                        myIsOccurrenceUnnecessary = new boolean[]{inserter.deleteUnnecessaryOccurrence(getExpr())};
                    }

                    // Null means no enclosing block element or parent was found, so there is
                    // nothing to run a template on.
                    if (appendedTemplateLocalVar == null) return null;
                    ApexPsiVariableDeclarator declarator = getDeclaratorOrNull(appendedTemplateLocalVar);

                    // A declaration built from a single name should hold a declarator; an empty
                    // list is treated as a failed insert.
                    if (declarator==null) {
                        throw new FailedInsertException("Appended local var must have at least one declarator");
                    }

                    // The range marker moves with document edits, so getVariable can find the
                    // declaration again after the user types.
                    myTemplateLocalVarRange = IntroduceRefactoringUtils.createRangeMarker(myEditor.getDocument(), appendedTemplateLocalVar.getTextRange());
                    return SmartPointerManager.getInstance(getProject()).createSmartPsiElementPointer(declarator, declarator.getContainingFile());
                } catch (FailedInsertException ex) {
                    // Any insertion failure is logged and turned into null, so the template does
                    // not start.
                    LOG.error(ex.getMessage());

                    return null;
                }
            }
        };

        Ref<SmartPsiElementPointer<ApexPsiVariableDeclarator>> pointer = Ref.create();
        // PSI changes need a write action; the Ref carries the pointer out of the lambda.
        ApplicationManager.getApplication().runWriteAction(() -> pointer.set(computable.compute()));
        if (pointer.get() == null) return null;
        // The pointer is resolved again outside the write action, and it may no longer point to a
        // live element.
        ApexPsiVariableDeclarator declarator = pointer.get().getElement();

        if (declarator == null) return null;
        // Applies the reformatting queued during insertion and unblocks the document, so the
        // identifier offset read next matches the final text.
        PsiDocumentManager.getInstance(myProject).doPostponedOperationsAndUnblockDocument(myEditor.getDocument());
        PsiElement identifier = declarator.getNameIdentifier();

        myEditor.getCaretModel().moveToOffset(identifier.getTextOffset());
        return declarator;
    }

    @Override
    protected void deleteTemplateField(ApexPsiVariableDeclarator variableDeclarator) {
        // The template may already have been removed by edits; deleting the parent removes the
        // whole declaration, not just the declarator.
        if (!variableDeclarator.isValid()) return;
        variableDeclarator.getParent().delete();
    }

    @Override
    protected int getCaretOffset() {
        ApexPsiVariableDeclarator variable = getVariable();
        if (variable != null) {
            PsiElement identifier = variable.getNameIdentifier();
            return identifier.getTextOffset();
        }
        return super.getCaretOffset();
    }

    @Nullable
    protected ApexPsiVariableDeclarator getDeclaratorOrNull(@NotNull ApexLocalVariable localVariable) {
        // For a declaration such as "Integer a = 1, b = 2", this returns the declarator for a; it
        // returns null when the list is empty.
        List<ApexLocalVariableDeclarator> declarators = localVariable.getLocalVariableDeclaratorList();

        if (declarators.isEmpty()) return null;
        return declarators.get(FIRST_DECLARATOR_INDEX);
    }

    @Override
    protected void performIntroduce() {
        // Runs the final insertion as one undoable write command.
        WriteCommandAction introduceCommand = new WriteCommandAction(myProject, getCommandName(), getCommandName(), PsiFile.EMPTY_ARRAY) {
            @Override
            protected void run(@NotNull Result result) throws Throwable {
                MetaApexType fieldType = getIntroducedElementType();

                // Without a resolved type, nothing is inserted.
                if (fieldType==null) return;

                // The final modifier comes only from the checkbox; if there is no checkbox, the
                // flags stay 0.
                int flags=myIsFinalCheckBox != null && myIsFinalCheckBox.isSelected() ? ApexModifierFlags.getFlagByName("final") : 0;

                LocalVarInsertionDelegate inserter = new LocalVarInsertionDelegate(flags, ApexTypesUtil.getDefaultValueOfType(fieldType), getInputName(), getExprText(), getProject());

                PsiElement context=getContext();

                // Stops if the context has been invalidated or the file cannot be made writable.
                if (context == null || !CommonRefactoringUtil.checkReadOnlyStatus(myProject, context.getContainingFile())) return;

                if (isReplaceAllOccurrences()) {
                    inserter.appendLocalVarBeforeTargetPsi(getOccurrences()[FIRST_DECLARATOR_INDEX].getNode().getPsi());
                    inserter.deleteAllUnnecessaryOccurrences(getOccurrences());
                    inserter.replaceAllOccurrencesWithLocalVarRef(getOccurrences());
                } else {
                    ApexExpression expr=getExpr();
                    assert expr != null;

                    inserter.appendLocalVarBeforeTargetPsi(expr);

                    // When the selected expression was deleted as redundant, it needs no
                    // reference; otherwise it is replaced with one.
                    if (!inserter.deleteUnnecessaryOccurrence(expr)) {
                        inserter.replaceMainOccurrenceWithLocalVarRef(expr);
                    }
                }
            }
        };

        introduceCommand.execute();
    }

    @Override
    protected void collectAdditionalElementsToRename(List<Pair<PsiElement, TextRange>> stringUsages) {
        if (isReplaceAllOccurrences()) {
            // i advances only for non-dummy occurrences. For example, occurrences [dummy, real,
            // real] read flags 0 and 1.
            int i = 0;
            for (ApexExpression expression : getOccurrences()) {
                // Occurrences held in a DummyHolder are not in the file tree, so they are added
                // through addDummyStringUsage.
                if (expression.getContext() instanceof DummyHolder) {
                    addDummyStringUsage(stringUsages, expression);
                } else if (myIsOccurrenceUnnecessary[i++]) {
                    continue;
                } else {
                    // The whole text of each kept occurrence is renamed together with the variable
                    // name.
                    stringUsages.add(Pair.create(expression, new TextRange(0, expression.getTextLength())));
                }
            }
        } else {
            if (getExpr() != null) {
                // correctExpression may replace the stored expression, so getExpr is read again
                // after it.
                correctExpression();
                ApexExpression expr = getExpr();
                if (expr.getContext() instanceof DummyHolder) {
                    addDummyStringUsage(stringUsages, expr);
                } else if (!myIsOccurrenceUnnecessary[0]) {
                    stringUsages.add(Pair.create(expr, new TextRange(0, expr.getTextLength())));
                }
            }
        }

        // The template declarator's name identifier is always part of the synchronized rename,
        // when it can be found.
        ApexPsiVariableDeclarator localVariable = getLocalVariable();
        if (localVariable != null) {
            PsiElement nameIdentifier = localVariable.getNameIdentifier();
            int length = nameIdentifier.getTextLength();
            stringUsages.add(Pair.create(nameIdentifier, new TextRange(0, length)));
        }
    }

    @Override
    protected ApexPsiVariableDeclarator getVariable() {
        // Null until createFieldToStartTemplateOn has inserted a template.
        if (myTemplateLocalVarRange == null) return null;
        PsiElement context = getContext();
        if (context == null) return null;
        // The marker start can fall on whitespace, on the declaration itself, or inside a token;
        // each case below resolves to the first declarator.
        PsiElement element = context.getContainingFile().findElementAt(myTemplateLocalVarRange.getStartOffset());
        if (element instanceof PsiWhiteSpace) {
            element = PsiTreeUtil.skipSiblingsForward(element, PsiWhiteSpace.class);
        }
        if (element instanceof ApexLocalVariable) return getDeclaratorOrNull((ApexLocalVariable) element);
        ApexLocalVariable localVariable = PsiTreeUtil.getParentOfType(element, ApexLocalVariable.class, false);
        if (localVariable != null) return getDeclaratorOrNull(localVariable);
        // Last fallback: step back over whitespace and take the nearest enclosing declarator,
        // including the element itself.
        element = PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace.class);
        return PsiTreeUtil.getParentOfType(element, ApexPsiVariableDeclarator.class, false);
    }

    @Override
    protected String[] suggestNames(boolean replaceAll, @Nullable ApexPsiVariableDeclarator variable) {
        // Suggestions are gathered from the expression text, then its location, then the
        // introduced type, in that order.
        final ApexNameSuggester namesFactory = new ApexNameSuggester(ApexVariableKind.LOCAL_VARIABLE, getProject());
        namesFactory.addSuggestionsByExpr(getExpr());
        namesFactory.addSuggestionsByPlace(getExpr());
        namesFactory.addSuggestionsByType(getIntroducedElementType());

        return namesFactory.getAddedSuggestions();
    }

    @Override
    protected void saveSettings(@NotNull ApexPsiVariableDeclarator variable) {
    }

    @Override
    protected String getActionName() {
        return ApexIntroduceLocalVarHandler.TITLE;
    }

    @NotNull
    @Override
    protected String getRefactoringId() {
        return "refactoring.extractVariable.Apex";
    }

    @Override
    public boolean isReplaceAllOccurrences() {
        return myReplaceAllOccurrences;
    }

    @Override
    public void setReplaceAllOccurrences(boolean allOccurrences) {
        myReplaceAllOccurrences = allOccurrences;
    }

    @Override
    protected JComponent getComponent() {
        // Shared by every toggle of the checkbox; it applies or removes final on the current
        // template variable.
        final ApexFinalListener finalListener = new ApexFinalListener(myEditor);

        final WriteCommandAction declareFinalAction = new WriteCommandAction(myProject, getCommandName(), getCommandName(), PsiFile.EMPTY_ARRAY) {
            @Override
            protected void run(Result result) throws Throwable {
                // Commits pending document edits, such as the typed name, so getVariable sees the
                // current PSI.
                PsiDocumentManager.getInstance(myProject).commitDocument(myEditor.getDocument());

                ApexPsiVariableDeclarator variable = getVariable();
                if (variable == null) return;

                finalListener.perform(myIsFinalCheckBox.isSelected(), variable);
            }
        };

        // When the final modifier cannot be changed, no panel is shown and null is returned.
        if (!myCantChangeFinalModifier) {
            myIsFinalCheckBox = new NonFocusableCheckBox("Declare final");
            myIsFinalCheckBox.setSelected(false);
            myIsFinalCheckBox.setMnemonic('f');
            myIsFinalCheckBox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    declareFinalAction.execute();
                }
            });

            final JPanel panel = new JPanel(new GridBagLayout());

            panel.setBorder(null);

            if (myIsFinalCheckBox != null) {
                panel.add(myIsFinalCheckBox, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
                // When the code style setting to generate final locals is on, the box is
                // preselected and final is applied at once.
                if (isGenerateFinals()) {
                    myIsFinalCheckBox.setSelected(true);
                    declareFinalAction.execute();
                }
            }

            // An empty vertical box in row 2 with a weight of 1 takes up the extra space, which
            // keeps the checkbox at the top left.
            panel.add(Box.createVerticalBox(), new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            return panel;
        }

        return null;
    }

    private boolean isGenerateFinals() {
        return CodeStyleSettingsManager.getSettings(getProject()).GENERATE_FINAL_LOCALS;
    }

    @Nullable
    private PsiElement getContext() {
        // Returns null once the pointed element has been invalidated.
        return myContextPointer.getElement();
    }
}
