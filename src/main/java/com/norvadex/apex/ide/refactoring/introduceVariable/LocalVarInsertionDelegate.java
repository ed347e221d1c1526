/*
 * Builds the Apex local variable declaration and its references for the introduce refactoring, and
 * forwards occurrence handling to IntroduceRefactoringUtils. The constructor fixes the modifier
 * flags, type text, name and initializer text. appendLocalVarBeforeTargetPsi creates a declaration
 * from these through ApexElementsFactory and inserts it before the block element that encloses the
 * target. The replace methods build references to the same name. Null results from the factory
 * become FailedInsertException.
 */
package com.norvadex.apex.ide.refactoring.introduceVariable;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.codeStyle.CodeEditUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.refactoring.FailedInsertException;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexEntityReference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LocalVarInsertionDelegate {
    private final Project myProject;
    private final int myModifierFlags;
    private final String myExprText;
    private final String myFieldName;
    private final String myType;

    /**
     * The parameter order differs from the field order: the type comes second and the initializer
     * text fourth.
     */
    public LocalVarInsertionDelegate(int modifierFlags, String fieldType, String fieldName, String exprText, Project project) {
        myModifierFlags= modifierFlags;
        myExprText=exprText;
        myProject=project;
        myType=fieldType;
        myFieldName=fieldName;
    }

    @Nullable
    public ApexLocalVariable appendLocalVarBeforeTargetPsi(@NotNull PsiElement target) throws FailedInsertException {
        // The declaration is built before the anchor lookup, so a factory failure throws even when
        // no anchor exists.
        ApexBlockElement tempLocalVar=createTempLocalVar();

        // The nearest enclosing block element serves as the anchor; inserting into its parent just
        // before it places the declaration ahead of the code that uses the expression.
        PsiElement anchor =PsiTreeUtil.getParentOfType(target, ApexBlockElement.class);

        if (anchor == null) return null;

        PsiElement container=anchor.getParent();

        if (container == null) return null;

        // The element that addBefore returns is the one now in the tree, so the local variable is
        // read from it and not from tempLocalVar.
        ApexBlockElement appendedLocalVar= (ApexBlockElement) container.addBefore(tempLocalVar, anchor);

        // Only marks the node; the formatting runs later with the postponed document operations.
        CodeEditUtil.markToReformat(appendedLocalVar.getNode(), true);

        return appendedLocalVar.getLocalVariable();
    }

    public void replaceMainOccurrenceWithLocalVarRef(ApexExpression selectedExpr) throws FailedInsertException {
        // A fresh reference element is created on each call.
        IntroduceRefactoringUtils.replaceOccurrenceWithRef(selectedExpr, createTempRef());
    }

    public void replaceAllOccurrencesWithLocalVarRef(ApexExpression[] occurrences) throws FailedInsertException{
        IntroduceRefactoringUtils.replaceAllOccurrencesWithRef(occurrences, createTempRef());
    }

    public void saveAllUnnecessaryOccurrencesMarkers(ApexExpression[] occurrences) {
        // Callers run this before the declaration is inserted; the delete methods later rely on
        // these markers.
        IntroduceRefactoringUtils.saveAllUnnecessaryOccurrencesMarkersAppendingSemicolon(myProject, occurrences);
    }

    public void saveUnnecessaryOccurrenceMarker(ApexExpression occurrence) {
        IntroduceRefactoringUtils.saveUnnecessaryOccurrenceMarkerAppendingSemicolon(myProject, occurrence);
    }

    public boolean[] deleteAllUnnecessaryOccurrences(ApexExpression[] occurrences){
        // Returns one flag per occurrence, true when that occurrence was deleted as redundant.
        return IntroduceRefactoringUtils.deleteAllUnnecessaryOccurrences(occurrences);
    }

    public boolean deleteUnnecessaryOccurrence(ApexExpression occurrence){
        return IntroduceRefactoringUtils.deleteUnnecessaryOccurrence(occurrence);
    }

    private ApexBlockElement createTempLocalVar() throws FailedInsertException {
        ApexBlockElement result = ApexElementsFactory.createLocalVar(myModifierFlags, myType, myFieldName, myExprText, myProject);

        if (result == null)
            throw new FailedInsertException(LocalVarInsertionDelegate.class.getName() + " : createTempLocalVar() must not return null");

        return result;
    }
    private ApexEntityReference createTempRef() throws FailedInsertException {
        ApexEntityReference entityRef=ApexElementsFactory.createEntityReference(myFieldName, myProject);

        if (entityRef==null)
            throw new FailedInsertException(LocalVarInsertionDelegate.class.getName() + " : createEntityReference() must not return null");

        return entityRef;
    }
}
