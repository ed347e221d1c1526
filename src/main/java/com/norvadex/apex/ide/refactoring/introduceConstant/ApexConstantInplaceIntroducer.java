/*
 * Runs the in-place "introduce constant" refactoring for Apex: it inserts a temporary field into
 * the parent class for the template to edit, then commits the final field when the template
 * finishes. The constructor builds the side panel: a preview row, a replace-all checkbox and a
 * move-to-another-class checkbox. While the template is live, createFieldToStartTemplateOn inserts
 * the field through FieldInsertionDelegate and stores a range marker, so the base class can find
 * the declarator again. performIntroduce later inserts the final field in a write command and
 * replaces either the chosen expression or every occurrence. The replace-all checkbox decides
 * which occurrences are edited together with the name.
 */
package com.norvadex.apex.ide.refactoring.introduceConstant;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.impl.source.DummyHolder;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.ide.refactoring.ApexNameSuggester;
import com.norvadex.apex.ide.refactoring.ApexRefactoringSettings;
import com.norvadex.apex.ide.refactoring.FailedInsertException;
import com.norvadex.apex.ide.refactoring.InplaceIntroducerContext;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.stubs.ApexModifierFlags;
import com.norvadex.apex.util.ApexTypesUtil;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ApexConstantInplaceIntroducer extends ApexFieldInplaceIntroducerBase {
	/**
	 * The selection of this checkbox is the only source of isReplaceAllOccurrences, so the
	 * checkbox must be created in the constructor before anything queries that state.
	 */
	private JCheckBox myReplaceAllOccurrencesCheckBox;

	/**
	 * Its initial state comes from
	 * ApexRefactoringSettings.INTRODUCE_CONSTANT_MOVE_TO_ANOTHER_CLASS rather than a fixed
	 * default.
	 */
	private JCheckBox myMoveToAnotherClassCheckBox;

	public ApexConstantInplaceIntroducer(@NotNull InplaceIntroducerContext context, @NotNull ApexClassDeclaration parent) {
		super(context, parent);

		// Create preview component and add it to whole panel
		final GridBagConstraints gc = createGridBagConstraints(0);
		// The preview takes row 0, and the helper below raises gridy before each add, so the
		// replace-all panel lands in row 1 and the move panel in row 2; reusing one constraints
		// object works because GridBagLayout copies the constraints on add.
		myWholePanel.add(getPreviewComponent(), gc);

		addComponentAndIncrementGridyCount(createReplaceAllOccurrencesPanel(), gc);
		addComponentAndIncrementGridyCount(createMoveToAnotherClassPanel(), gc);
	}

	@Override
	protected ApexPsiVariableDeclarator createFieldToStartTemplateOn(final String[] suggestedNames, @NotNull final MetaApexType fieldType) {
		Ref<ApexPsiVariableDeclarator> result = Ref.create();
		ApplicationManager.getApplication().runWriteAction(() -> result.set(new Computable<ApexPsiVariableDeclarator>() {
			@Override
			public ApexPsiVariableDeclarator compute() {
				try {
					// Name the field.
					String name = chooseName(suggestedNames, getParentClass().getLanguage());

					// Prepare the visibility and the constant modifier flags.
					int flags = ApexModifierFlags.getFlagByName(getSelectedVisibility());
					// Two fixed modifier bits are ORed onto the visibility flag, the same
					// combination performIntroduce uses, so the template field and the final field
					// get matching modifiers.
					flags |= 0x10 | 0x20;

					// This constructor form takes no class argument, unlike the one in
					// performIntroduce, which passes the parent class when myPrefixNeeded is set.
					FieldInsertionDelegate inserter = new FieldInsertionDelegate(
							flags,
							ApexTypesUtil.getDefaultValueOfType(fieldType),
							name,
							getExprText(),
							getProject()
					);

					// Insert the field into the class.
					ApexFieldDeclaration appendedTemplateField = inserter.appendFieldToClass(getParentClass());
					// Only the first declarator of the inserted declaration is used as the
					// template variable.
					ApexPsiVariableDeclarator declarator = getDeclaratorOrNull(appendedTemplateField);

					if (declarator == null) {
						throw new FailedInsertException("Appended field must have at least one declarator");
					}

					// The range marker follows the field through document edits, so getVariable
					// can find the declarator again after the PSI is reparsed.
					setTemplateFieldRange(
							IntroduceRefactoringUtils.createRangeMarker(myEditor.getDocument(), appendedTemplateField.getTextRange())
					);

					return declarator;
				} catch (FailedInsertException ex) {
					// An insertion failure is logged and turned into a null result instead of
					// being thrown out of the write action.
					LOG.error(ex.getMessage());
					return null;
				}
			}
		}.compute()));
		return result.get();
	}

	/**
	 * Deletes template field given by its declarator.
	 */
	@Override
	protected void deleteTemplateField(ApexPsiVariableDeclarator variableDeclarator) {
		// The whole parent declaration is deleted, which also removes any other declarators in it;
		// an invalid declarator is left alone.
		if (variableDeclarator.isValid()) {
			// Because, a ApexVariableDeclarator always has a ApexFieldDeclaration as a parent.
			variableDeclarator.getParent().delete();
		}
	}

	@Override
	protected int getCaretOffset() {
		// The caret goes to the start of the template field's name so typing edits the name; with
		// no locatable field, the base offset is used.
		ApexPsiVariableDeclarator variable = getVariable();
		if (variable != null) {
			PsiElement nameIdentifier = variable.getNameIdentifier();
			return nameIdentifier.getTextOffset();
		}


		return super.getCaretOffset();
	}

	/**
	 * Commits the refactoring as one undoable write command named after the action.
	 */
	protected void performIntroduce() {
		new WriteCommandAction(myProject, getCommandName(), getCommandName()) {
			protected void run(@NotNull Result result) throws Throwable {
				MetaApexType fieldType = getIntroducedElementType();
				int flags = ApexModifierFlags.getFlagByName(getSelectedVisibility()) | 0x10 | 0x20;
				FieldInsertionDelegate inserter = new FieldInsertionDelegate(
						flags,
						ApexTypesUtil.getDefaultValueOfType(fieldType),
						getInputName(),
						getExprText(),
						myPrefixNeeded ? myParentClass : null,
						this.getProject()
				);
				// The read-only check comes before any change, so a file that cannot be made
				// writable leaves the class and the expressions untouched.
				if (!CommonRefactoringUtil.checkReadOnlyStatus(myProject, getParentClass().getContainingFile())) {
					return;
				}

				inserter.appendFieldToClass(getParentClass());

				// Finally handle expression replacement with reference to a newly created field.
				if (isReplaceAllOccurrences()) {
					// In both branches the delete step runs before the replace step, over either
					// the full occurrence list or just the main expression.
					inserter.deleteAllUnnecessaryOccurrences(getOccurrences());
					inserter.replaceAllOccurrencesWithFieldRef(getOccurrences());
				} else {
					inserter.deleteUnnecessaryOccurrence(getExpr());
					inserter.replaceMainOccurrenceWithFieldRef(getExpr());
				}
			}
		}.execute();
	}

	/**
	 * Collects the extra ranges the template edits together with the new name; each range covers
	 * the whole element, from 0 to its text length.
	 */
	protected void collectAdditionalElementsToRename(List<Pair<PsiElement, TextRange>> stringUsages) {
		if (isReplaceAllOccurrences()) {
			// Add all occurrences.
			for (ApexExpression expression : getOccurrences()) {
				// Occurrences whose context is a DummyHolder are not part of the real file, so
				// they go through addDummyStringUsage instead of a plain range.
				if (expression.getContext() instanceof DummyHolder) {
					addDummyStringUsage(stringUsages, expression);
				} else {
					stringUsages.add(Pair.create((PsiElement) expression, new TextRange(0, expression.getTextLength())));
				}
			}

		} else {
			// If only single "expression" occurrence has been selected (or default one).
			if (getExpr() != null) {
				// correctExpression runs before getExpr is read again, so the range added belongs
				// to the expression as it stands after correction.
				correctExpression();
				ApexExpression expr = getExpr();
				if (expr.getContext() instanceof DummyHolder) {
					addDummyStringUsage(stringUsages, expr);
				} else {
					stringUsages.add(Pair.create((PsiElement) expr, new TextRange(0, expr.getTextLength())));
				}
			}
		}

		// Add possible existing local variable if specified.
		ApexPsiVariableDeclarator localVariable = getLocalVariable();
		// A local variable's name identifier is added too, so it is renamed together with the
		// constant.
		if (localVariable != null) {
			PsiElement nameIdentifier = localVariable.getNameIdentifier();
			int length = nameIdentifier.getTextLength();
			stringUsages.add(Pair.create(nameIdentifier, new TextRange(0, length)));
		}
	}

	@Override
	@NotNull
	protected String[] suggestNames(boolean replaceAll, ApexPsiVariableDeclarator varDeclarator) {
		// Suggestions build up in this order: from the expression text, then from its position,
		// then from its type. The CONSTANT kind selects the naming style for constants.
		ApexNameSuggester namesFactory = new ApexNameSuggester(ApexVariableKind.CONSTANT, getProject());

		namesFactory.addSuggestionsByExpr(getExpr());
		namesFactory.addSuggestionsByPlace(getExpr());
		namesFactory.addSuggestionsByType(getIntroducedElementType());

		return namesFactory.getAddedSuggestions();
	}

	@Override
	protected void saveSettings(@NotNull ApexPsiVariableDeclarator variableDeclarator) {
		// TODO Save in-place introduction settings into refactoring settings.
	}

	@Override
	protected String getActionName() {
		return ApexIntroduceConstantHandler.TITLE;
	}

	@Override
	protected String getRefactoringId() {
		// Identifier under which this refactoring is reported to the platform.
		return "refactoring.extractConstant.Apex";
	}

	@NotNull
	private String getSelectedVisibility() {
		// The visibility comes from the project's code style VISIBILITY setting and is turned into
		// modifier bits in both insertion paths.
		return CodeStyleSettingsManager.getSettings(getProject()).VISIBILITY;
	}

	@Override
	protected JComponent getComponent() {
		// Restart the template when the replace-all choice changes.
		myReplaceAllOccurrencesCheckBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				restartInplaceIntroduceTemplate();
			}
		});

		return myWholePanel;
	}

	@Override
	public boolean isReplaceAllOccurrences() {
		return myReplaceAllOccurrencesCheckBox.isSelected();
	}

	@Override
	public void setReplaceAllOccurrences(boolean allOccurrences) {
		myReplaceAllOccurrencesCheckBox.setSelected(allOccurrences);
	}

	private JPanel createReplaceAllOccurrencesPanel() {
		final JPanel right = new JPanel(new GridBagLayout());
		// A gridy of -1 equals GridBagConstraints.RELATIVE, so the checkbox is placed after
		// whatever the inner panel already holds.
		final GridBagConstraints rgc = createGridBagConstraints(-1);

		myReplaceAllOccurrencesCheckBox = new JCheckBox("Replace all occurrences");
		myReplaceAllOccurrencesCheckBox.setMnemonic('a');
		// A non-focusable checkbox cannot take keyboard focus away from the editor while the
		// template is active.
		myReplaceAllOccurrencesCheckBox.setFocusable(false);

		// Make it visible only if more than one occurrence has been found.
		myReplaceAllOccurrencesCheckBox.setVisible(myOccurrences.length > 1);

		right.add(myReplaceAllOccurrencesCheckBox, rgc);
		return right;
	}

	private JPanel createMoveToAnotherClassPanel() {
		final JPanel left = new JPanel(new GridBagLayout());
		final GridBagConstraints lgc = createGridBagConstraints(0);

		myMoveToAnotherClassCheckBox = new JCheckBox("Move to another class",
				ApexRefactoringSettings.getInstance().INTRODUCE_CONSTANT_MOVE_TO_ANOTHER_CLASS);
		myMoveToAnotherClassCheckBox.setMnemonic('m');
		myMoveToAnotherClassCheckBox.setFocusable(false);

		left.add(myMoveToAnotherClassCheckBox, lgc);
		return left;
	}

	/**
	 * gridy is raised before adding, so each call fills the row below the previous one.
	 */
	private void addComponentAndIncrementGridyCount(Component component, GridBagConstraints gridBagConstraints) {
		gridBagConstraints.gridy++;
		myWholePanel.add(component, gridBagConstraints);
	}

	/**
	 * One grid cell with weightx 1 and horizontal fill, so each row stretches to the panel width
	 * and sticks to the top-left.
	 */
	private static GridBagConstraints createGridBagConstraints(int gridy) {
		final GridBagConstraints result = new GridBagConstraints();

		result.gridx = 0;
		result.gridy = gridy;
		result.gridwidth = 1;
		result.gridheight = 1;
		result.weightx = 1.;
		result.weighty = 0;
		result.anchor = GridBagConstraints.NORTHWEST;
		result.fill = GridBagConstraints.HORIZONTAL;
		result.insets = new Insets(0, 0, 0, 0);
		result.ipadx = 0;
		result.ipady = 0;

		return result;
	}
}
