package com.norvadex.apex.ide.testFramework;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Generates a test method in the test class at the caret: a placeholder method is put at the caret
 * and replaced by the framework's test method template, whose name the user then edits.
 */
public class GenerateTestMethodActionHandler implements CodeInsightActionHandler {

  /**
   * Overriding this changes the kind of method the template is run for.
   */
  @NotNull
  public ApexTestIntegrationUtils.MethodKind getMethodKind() {
    return ApexTestIntegrationUtils.MethodKind.TEST;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    ApexClassDeclaration targetClass = ApexGenerateTestMethodAction.findTargetClass(editor, file);
    // Without a test class at the caret, or a framework that suits it, nothing is inserted.
    if (targetClass == null) {
      return;
    }
    ApexUnitTestFramework framework = ApexTestIntegrationUtils.findSuitableFramework(targetClass);
    if (framework == null) {
      return;
    }
    ApexMethodDeclaration dummyMethod = ApexTestIntegrationUtils.createDummyMethod(project);
    PsiElement anchor = findAnchor(targetClass, editor.getCaretModel().getOffset());
    ApexMethodDeclaration method = (ApexMethodDeclaration)targetClass.addBefore(dummyMethod, anchor);
    // The PSI insertion has to reach the document, and the document be unblocked, before the
    // template edits it through the editor.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());

    ApexTestIntegrationUtils.runTestMethodTemplate(getMethodKind(), framework, editor, targetClass, method, null, false, null, true);
  }

  /**
   * The new method goes before the first member of the class that starts after the caret, or before the
   * closing brace.
   */
  @NotNull
  private static PsiElement findAnchor(@NotNull ApexClassDeclaration targetClass, int offset) {
    PsiElement rbrace = targetClass.getRbrace();
    PsiElement lbrace = targetClass.getLbrace();
    // Scans the class body between the braces. Without a '{' the loop does not run and the closing
    // brace is the anchor.
    for (PsiElement child = lbrace == null ? null : lbrace.getNextSibling(); child != null && child != rbrace; child = child.getNextSibling()) {
      // White space is skipped, so a caret between two members puts the method before the second
      // one.
      if (child.getTextRange().getStartOffset() >= offset && !(child instanceof PsiWhiteSpace)) {
        return child;
      }
    }
    return rbrace;
  }

  @Override
  public boolean startInWriteAction() {
    // Inserting the placeholder method changes PSI, which needs a write action.
    return true;
  }
}
