/*
 * Moves an instance field's initializer into the class's constructors. Both isAvailable and invoke
 * locate the field declarator through getFieldDeclarator. invoke strips the expression and
 * assignment from the declarator and builds a statement from the declarator's earlier full text,
 * so "count = 0" becomes "count = 0;". It then creates a default constructor if the class has
 * none. The statement goes into each constructor body after any super call, and each constructor
 * is reformatted afterwards.
 */
package com.norvadex.apex.ide.intentions;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.ide.refactoring.IntroduceRefactoringUtils;
import com.norvadex.apex.psi.ApexPsiFieldDeclarator;
import com.norvadex.apex.psi.declarations.member.ApexPsiFieldDeclaration;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexSuperExpression;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexMoveInitializerToConstructorAction extends PsiElementBaseIntentionAction {

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("move.initializer.to.constructor");
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
        final ApexFieldDeclarator fieldDeclarator = getFieldDeclarator(element);

        if (fieldDeclarator == null) {
            return;
        }

        final PsiFile file = fieldDeclarator.getContainingFile();
        // The text is captured before the deletions below, so it still holds the whole "name =
        // expr" form needed for the new statement.
        final String initializerText = fieldDeclarator.getText();
        if (file == null || initializerText == null) {
            return;
        }

        final ApexExpression expression = fieldDeclarator.getExpression();
        //remove the field initializer
        if (expression != null) {
            // The expression is deleted first, so the declarator's last child is then taken as the
            // assignment token and removed as well, leaving just the field name.
            expression.delete();
            PsiElement opAssign = fieldDeclarator.getLastChild();
            opAssign.delete();
        }

        final ApexExpressionStatement newExpressionStatement = ApexElementsFactory.createExpressionStatement(initializerText + ";", fieldDeclarator.getProject());
        // The target class is resolved from the editor and file, not from the field's own parent.
        final ApexClassDeclaration contextClass = ApexGenerateMembersUtil.getContextClass(project, editor, file);
        if (newExpressionStatement == null || contextClass == null) {
            return;
        }

        List<ApexConstructorDeclaration> constructors = contextClass.getConstructorDeclarationList();
        if (constructors.isEmpty()) {
            // The new default constructor is inserted after the containing field, and the list is
            // re-read so the loop below sees it.
            final ApexConstructorDeclaration defaultConstructor = ApexGenerateMembersUtil.createDefaultConstructor(contextClass);
            ApexGenerateMembersUtil.insert(contextClass, defaultConstructor, fieldDeclarator.getContainingField(), /*before=*/false);
            constructors = contextClass.getConstructorDeclarationList();
        }

        for (ApexConstructorDeclaration constructorDeclaration : constructors) {
            final ApexBlock block = constructorDeclaration.getBlock();
            if (block == null) {
                continue;
            }

            // Without a super call, the statement is inserted after the block's first child,
            // placing it at the start of the body.
            PsiElement anchor = block.getFirstChild();
            // The search covers the constructor's whole subtree and takes the first super
            // expression found; the anchor then moves to the leaf following its statement, so the
            // assignment runs after the super call.
            final ApexSuperExpression superExpression = PsiTreeUtil.findChildOfType(constructorDeclaration, ApexSuperExpression.class);
            if (superExpression != null) {
                final ApexExpressionStatement expressionStatement = PsiTreeUtil.getParentOfType(superExpression, ApexExpressionStatement.class);
                if (expressionStatement != null) {
                    anchor = PsiTreeUtil.nextLeaf(expressionStatement);
                }
            }

            // The same statement object is passed for every constructor in the list.
            ApexGenerateMembersUtil.insert(block, newExpressionStatement, anchor, false);

            //reformat constructor
            IntroduceRefactoringUtils.format(project, file, constructorDeclaration);
        }
    }

    @Override
    public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
        final ApexPsiFieldDeclarator fieldDeclarator = getFieldDeclarator(element);
        if (fieldDeclarator == null) {
            return false;
        }

        final ApexPsiFieldDeclaration containingField = fieldDeclarator.getContainingField();
        // Only fields whose declaration sits directly in a class declaration count as top level.
        final boolean isTopLevelField = containingField.getParent() instanceof ApexClassDeclaration;
        final boolean isStaticField = fieldDeclarator.getContainingField().hasModifier("static");
        // A declarator without an initializer has nothing to move.
        final boolean nullFieldAssignment = fieldDeclarator.getExpressionText() == null;

        final boolean isConstant = containingField.hasModifier("static");
        // True only for non-static, top-level fields that carry an initializer.
        return !isConstant && isTopLevelField && !isStaticField && !nullFieldAssignment;
    }

    @Nullable
    private ApexFieldDeclarator getFieldDeclarator(@NotNull PsiElement element) {
        // With strict set to false the element itself may be the declarator; the walk stops at a
        // block, field declaration or class declaration, so a caret in a method body or outside
        // the declarator yields null.
        return PsiTreeUtil.getParentOfType(element, ApexFieldDeclarator.class, false , ApexBlock.class, ApexPsiFieldDeclaration.class, ApexClassDeclaration.class);
    }
}
