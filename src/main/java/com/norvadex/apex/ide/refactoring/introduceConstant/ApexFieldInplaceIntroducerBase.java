/*
 * Shared base for in-place introducers whose result is a field in a known class. It holds the
 * parent class and a range marker over the temporary template field. A subclass sets that marker
 * with setTemplateFieldRange after inserting, and getVariable then resolves the live declarator
 * from the marker's start offset. The updateTitle methods render the preview from the field text,
 * swapping in the name being typed.
 */
package com.norvadex.apex.ide.refactoring.introduceConstant;

import com.intellij.openapi.editor.RangeMarker;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.refactoring.ApexInplaceIntroducerBase;
import com.norvadex.apex.ide.refactoring.InplaceIntroducerContext;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexFieldInplaceIntroducerBase extends ApexInplaceIntroducerBase<ApexFieldDeclaration, ApexPsiVariableDeclarator> {
	public static final int FIRST_DECLARATOR_INDEX = 0;

	protected final ApexClassDeclaration myParentClass;
	/**
	 * Stays null until a subclass inserts a template field, and getVariable returns null until
	 * then.
	 */
	private RangeMarker myTemplateFieldRange;

	public ApexFieldInplaceIntroducerBase(@NotNull InplaceIntroducerContext context, @NotNull ApexClassDeclaration parent) {
		super(context);
		myParentClass = parent;
	}

	public void setTemplateFieldRange(RangeMarker templateFieldRange) {
		myTemplateFieldRange = templateFieldRange;
	}

	public ApexClassDeclaration getParentClass() {
		return myParentClass;
	}

	@Override
	protected void updateTitle(@Nullable ApexPsiVariableDeclarator varDeclarator) {
		if (varDeclarator == null) return;

		// The declarator's parent is the field declaration, so the preview shows the whole
		// declaration.
		final PsiElement containingField = varDeclarator.getParent();// upcasting
		setPreviewText(containingField.getText());
		revalidate();
	}

	@Override
	protected void updateTitle(@Nullable ApexPsiVariableDeclarator varDeclarator, String value) {
		if (varDeclarator == null) return;

		final PsiElement identifier = varDeclarator.getNameIdentifier();
		final PsiElement declaratorParent = varDeclarator.getParent();

		final String declaratorOwnerText = declaratorParent.getText();
		final String varDeclaratorText = varDeclarator.getText();

		// Example: the field text is "static String FOO = 'x';", the declarator starts at offset
		// 14 and the name at offset 0 with length 3; a value of "BAR" gives "static String BAR =
		// 'x'". Field text after the declarator is not copied.
		final int varDeclaratorStartOffset = varDeclarator.getStartOffsetInParent();
		final int identifierStartOffsetInDeclarator = identifier.getStartOffsetInParent();
		final String previewText =
				declaratorOwnerText.substring(0, varDeclaratorStartOffset) +
						varDeclaratorText.substring(0, identifierStartOffsetInDeclarator) + value +
						varDeclaratorText.substring(identifierStartOffsetInDeclarator + identifier.getTextLength());

		setPreviewText(previewText);
		revalidate();
	}

	@Override
	protected PsiElement checkLocalScope() {
		return this.getParentClass();
	}

	@Override
	protected ApexPsiVariableDeclarator getVariable() {
		if (myTemplateFieldRange == null) return null;

		// Once the class is invalid, its file cannot be searched, so no variable is reported.
		if (!myParentClass.isValid()) return null;
		PsiElement element = myParentClass.getContainingFile().findElementAt(myTemplateFieldRange.getStartOffset());
		// The marker may start on whitespace before the field, so the search moves forward to the
		// next non-whitespace sibling.
		if (element instanceof PsiWhiteSpace) {
			element = PsiTreeUtil.skipSiblingsForward(element, PsiWhiteSpace.class);
		}
		// Is there a field declaration there?
		if (element instanceof ApexFieldDeclaration) {
			return getDeclaratorOrNull((ApexFieldDeclaration) element);
		}

		// The false argument lets the element itself match when walking up to an enclosing field.
		ApexFieldDeclaration field = PsiTreeUtil.getParentOfType(element, ApexFieldDeclaration.class, false);
		if (field != null) {
			return getDeclaratorOrNull(field);
		}

		// As a last resort, the search steps back over whitespace and takes the enclosing
		// declarator of whatever element precedes it.
		element = PsiTreeUtil.skipSiblingsBackward(element, PsiWhiteSpace.class);
		return PsiTreeUtil.getParentOfType(element, ApexPsiVariableDeclarator.class, false);
	}

	@Nullable
	protected ApexPsiVariableDeclarator getDeclaratorOrNull(@NotNull ApexFieldDeclaration field) {
		List<ApexPsiFieldDeclarator> declarators = field.getAllDeclarators();
		// An empty declarator list gives null rather than an index error.
		return declarators.isEmpty() ? null : declarators.get(FIRST_DECLARATOR_INDEX);
	}
}
