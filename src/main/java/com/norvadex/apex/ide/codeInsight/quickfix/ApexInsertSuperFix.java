package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix for a constructor whose parent class has no default constructor: makes the
 * constructor's first statement a call of the parent's constructor with the constructor's own
 * parameters, e.g. "super(a, b);".
 */
public class ApexInsertSuperFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    public ApexInsertSuperFix(@NotNull ApexConstructorDeclaration constructor) {
        super(constructor);
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("insert.super.fix.text");
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Only a constructor with a body has somewhere to put the call.
        return ((ApexConstructorDeclaration) startElement).getBlock() != null;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ApexConstructorDeclaration constructor = (ApexConstructorDeclaration) startElement;
        ApexBlock block = constructor.getBlock();
        // A constructor without a body is left unchanged.
        if (block == null) {
            return;
        }
        // The call passes the constructor's own parameter names in order, e.g. (Integer a, String
        // b) gives "super(a, b);".
        String text = ApexGenerateMembersUtil.createPresentableSuperExpression(constructor.getParameterList(), true);
        ApexExpressionStatement statement = ApexElementsFactory.createExpressionStatement(text, project);
        // Text that does not parse as a statement leaves the constructor unchanged.
        if (statement != null) {
            // Right after the opening brace, so the call comes before any other statement.
            block.addAfter(statement, block.getFirstChild());
        }
    }
}
