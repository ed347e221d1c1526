/*
 * Offers an "introduce variable" intention for an Apex expression statement that stands alone in a
 * block element, and hands the actual refactoring to the local-variable handler. isAvailable walks
 * up to the enclosing block element, rejects blocks that already declare a local variable or hold
 * no expression statement, and infers the expression's type to rule out valueless and assignment
 * expressions. invoke ignores the caret element apart from its file.
 */
package com.norvadex.apex.ide.intentions;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringIntentionAction;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.refactoring.introduceVariable.ApexIntroduceLocalVarHandler;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.salesforce.client.impl.NewPrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

public class ApexIntroduceVariableIntentionAction extends BaseRefactoringIntentionAction {

    @NotNull
    @Override
    public String getText() {
        return CodeInsightBundle.message(("intention.introduce.variable.text"));
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        // Synthetic elements are never offered the intention.
        if (element instanceof SyntheticElement) {
            return false;
        }

        final ApexBlockElement blockElement = PsiTreeUtil.getParentOfType(element, ApexBlockElement.class);
        // A null block element, or one that already declares a local variable, falls through to
        // false.
        if (blockElement != null && blockElement.getLocalVariable() == null) {
            ApexExpressionStatement expressionStatement = blockElement.getExpressionStatement();
            if (expressionStatement == null) {
                return false;
            }
            ApexExpression expr = expressionStatement.getExpression();
            // Inference can yield null when no type is found; null, VOID and assignment
            // expressions all leave availability false, so only value-producing expressions
            // qualify.
            final MetaApexType inferred = ApexTypeInferenceProvider.getInstance().getTypeInference(expr).getInferredType();
            final NewPrimitiveMetaManager primitives = NewPrimitiveMetaManager.getInstance(project);
            // Just remember there's a VOID as well!
            if (inferred != null && inferred != primitives.VOID() && !(expr instanceof ApexAssignmentExpression)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        ApexIntroduceLocalVarHandler introduceHandler = new ApexIntroduceLocalVarHandler();
        // The handler receives the whole containing file and a null data context rather than the
        // element.
        introduceHandler.invoke(project, editor, element.getContainingFile(), null);
    }
}
