/*
 * Builds an Apex field declaration and references to it from plain strings through
 * ApexElementsFactory, places the field in a class, and swaps expressions for the reference. The
 * constructors capture modifier flags, type, name, optional initializer text and an optional
 * qualifying class; the shorter ones pass null for the values they omit. Callers normally append
 * the field first and then replace the main occurrence or all occurrences. Deleting leftover
 * occurrences is left to IntroduceRefactoringUtils, and a null from the factory becomes a
 * FailedInsertException.
 */
package com.norvadex.apex.ide.refactoring.introduceConstant;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.norvadex.apex.ide.refactoring.FailedInsertException;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;

import org.jetbrains.annotations.NotNull;

public class FieldInsertionDelegate {
    private final Project myProject;
    private final int myModifierFlags;
    private final String myExprText;
    private final String myFieldName;
    private final String myType;
    /**
     * Optional class used to qualify references; when null, references use the bare field name.
     */
    private final ApexClassDeclaration myContext;

    public FieldInsertionDelegate(int modifierFlags, String fieldType, String fieldName, Project project) {
        // Passes null for both the initializer text and the qualifying class.
        this(modifierFlags, fieldType, fieldName, null, null, project);
    }

    public FieldInsertionDelegate(int modifierFlags, String fieldType, String fieldName, String exprText, Project project) {
        this(modifierFlags, fieldType, fieldName, exprText, null, project);

    }

    public FieldInsertionDelegate(int modifierFlags, String fieldType, String fieldName, String exprText,
                                  ApexClassDeclaration context, Project project) {
        myModifierFlags = modifierFlags;
        myExprText = exprText;
        myProject = project;
        myType = fieldType;
        myFieldName = fieldName;
        myContext = context;
    }

    public ApexFieldDeclaration appendFieldToClass(@NotNull ApexClassDeclaration destination) throws FailedInsertException {
        ApexFieldDeclaration tempField = this.createTempField();
        // The field goes directly after the class's opening brace, so it becomes the first member
        // of the body.
        PsiElement anchor = destination.getLbrace();
        // addAfter inserts a copy and returns that copy, so the returned element, not tempField,
        // is the one that lives in the class.
        ApexFieldDeclaration appendedField = (ApexFieldDeclaration) destination.addAfter(tempField, anchor);
        // Marks the inserted node so code-style formatting is applied to it after the write.
        CodeEditUtil.markToReformat(appendedField.getNode(), true);
        return appendedField;
    }

    public void replaceMainOccurrenceWithFieldRef(ApexExpression selectedExpr) throws FailedInsertException {
        // A fresh reference element is created for each replacement call.
        IntroduceRefactoringUtils.replaceOccurrenceWithRef(selectedExpr, this.createTempRef());
    }

    public void replaceAllOccurrencesWithFieldRef(ApexExpression[] occurrences) throws FailedInsertException {
        IntroduceRefactoringUtils.replaceAllOccurrencesWithRef(occurrences, this.createTempRef());
    }

    public boolean[] deleteAllUnnecessaryOccurrences(ApexExpression[] occurrences) {
        // The returned flags come unchanged from IntroduceRefactoringUtils.
        return IntroduceRefactoringUtils.deleteAllUnnecessaryOccurrences(occurrences);
    }

    public boolean deleteUnnecessaryOccurrence(ApexExpression occurrence) {
        return IntroduceRefactoringUtils.deleteUnnecessaryOccurrence(occurrence);
    }

    private ApexFieldDeclaration createTempField() throws FailedInsertException {
        ApexFieldDeclaration result = ApexElementsFactory.createField(myModifierFlags, myType, myFieldName, myExprText, myProject);
        if (result == null) {
            throw new FailedInsertException(FieldInsertionDelegate.class.getName() + " : createTempField() must not return null");
        } else {
            return result;
        }
    }

    private PsiElement createTempRef() throws FailedInsertException {
        PsiElement reference;
        if (this.myContext == null) {
            // With no context, the reference is the bare name, for example MAX.
            reference = ApexElementsFactory.createEntityReference(this.myFieldName, this.myProject);
        } else {
            // qualify the field with its class name when referenced from another context
            reference = ApexElementsFactory.createReferenceExpression(this.myContext.getName() + "." + this.myFieldName, this.myProject);
        }

        PsiElement result = reference;
        // The null check applies to both branches, so either factory call can end in
        // FailedInsertException.
        if (result == null) {
            throw new FailedInsertException(FieldInsertionDelegate.class.getName() + " : createEntityReference() must not return null");
        } else {
            return result;
        }
    }
}
