/*
 * Offers an editor action that generates a test method in an Apex class, handing a
 * GenerateTestMethodActionHandler to the base generate action. Availability depends on resolving
 * the class around the caret and asking ApexTestIntegrationUtils for a suitable framework. The
 * edit-template entry also needs the class to be a test and a framework descriptor to exist. The
 * caret lookup in findTargetClass is static, so other code can reuse it.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.apex.ide.codeInsight.generation.actions.ApexBaseGenerateAction;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGenerateTestMethodAction
        extends ApexBaseGenerateAction {

    @Override
    @NotNull
    protected CodeInsightActionHandler getHandler() {
        return new GenerateTestMethodActionHandler();
    }

    @Override
    @Nullable
    public AnAction createEditTemplateAction(final DataContext dataContext) {
        final Project project = CommonDataKeys.PROJECT.getData(dataContext);
        final Editor editor = CommonDataKeys.EDITOR.getData(dataContext);
        final PsiFile file = CommonDataKeys.PSI_FILE.getData(dataContext);
        // Without a project, editor and PSI file there is nothing to resolve, so no template entry
        // is offered.
        if (project == null || editor == null || file == null) {
            return null;
        }
        final ApexClassDeclaration targetClass = getTargetClass(editor, file);
        final ApexUnitTestFramework framework = ApexTestIntegrationUtils.getFrameworkDescriptor();
        final String propertyText = this.getTemplatePresentation().getText();
        // The template entry is offered only for classes that report isTest(), and only when a
        // framework descriptor and the action's presentation text both exist; the text is passed
        // on to createEditTemplateAction.
        if (framework == null || targetClass == null || !targetClass.isTest() || propertyText == null) {
            return null;
        }
        // getHandler returns a new GenerateTestMethodActionHandler on every call, so the cast
        // holds; its method kind picks the file template for the framework.
        final ApexTestIntegrationUtils.MethodKind methodKind = ((GenerateTestMethodActionHandler) this.getHandler()).getMethodKind();
        return ApexGenerateMembersUtil.createEditTemplateAction(methodKind.getFileTemplateDescriptor(framework), project, editor, propertyText);
    }

    @Override
    protected ApexClassDeclaration getTargetClass(final Editor editor, final PsiFile file) {
        return findTargetClass(editor, file);
    }

    @Nullable
    public static ApexClassDeclaration findTargetClass(@NotNull final Editor editor, @NotNull final PsiFile file) {
        final int offset = editor.getCaretModel().getOffset();
        final PsiElement element = file.findElementAt(offset);
        // The caret element must lie inside some class declaration, and the element itself counts;
        // the class returned is then whatever findOuterClass gives for that element, otherwise
        // null.
        return (PsiTreeUtil.getParentOfType(element, ApexClassDeclaration.class, false) != null) ?
                ApexTestIntegrationUtils.findOuterClass(element) : null;
    }

    @Override
    protected boolean isValidForFile(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
        if (file instanceof PsiCompiledElement) {
            return false;
        }
        // Committing first makes the PSI tree match the editor text, so the caret offset used by
        // getTargetClass points at current elements.
        PsiDocumentManager.getInstance(project).commitAllDocuments();
        final ApexClassDeclaration targetClass = this.getTargetClass(editor, file);
        return targetClass != null && this.isValidForClass(targetClass);
    }

    @Override
    protected boolean isValidForClass(final ApexClassDeclaration targetClass) {
        final ApexUnitTestFramework framework = ApexTestIntegrationUtils.findSuitableFramework(targetClass);
        return framework != null;
    }
}
