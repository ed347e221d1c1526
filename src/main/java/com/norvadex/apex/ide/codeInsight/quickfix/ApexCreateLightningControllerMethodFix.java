/*
 * Quick fix that adds a method with the referenced name to a separate Lightning controller class.
 * An anonymous subclass of ApexCreateMethodQuickFixHandler makes the method public and static,
 * gives it an Object return type and adds @AuraEnabled, and then the handler performs the
 * creation.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCreateLightningControllerMethodFix extends LocalQuickFixAndIntentionActionOnPsiElement {
  /**
   * The smart pointer keeps the controller reachable across edits made between building the fix
   * and invoking it; getElement returns null if the class no longer exists.
   */
  private final SmartPsiElementPointer<ApexPsiClassDeclaration> myControllerPointer;
  private final String myName;

  public ApexCreateLightningControllerMethodFix(PsiElement refElement,
                                                ApexPsiClassDeclaration controller,
                                                String componentName) {
    super(refElement);
    final SmartPointerManager manager = SmartPointerManager.getInstance(controller.getProject());
    myControllerPointer = manager.createSmartPsiElementPointer(controller, controller.getContainingFile());
    myName = componentName;
  }

  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @Nullable("is null when called from inspection") Editor editor,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    // Each override fixes a choice that the handler would otherwise make from the usage site,
    // because the target is the controller and not the class around the usage.
    final ApexCreateMethodQuickFixHandler handler = new ApexCreateMethodQuickFixHandler(myName, project) {
      @Override
      protected ApexPsiTypeDeclaration getTargetType() {
        return myControllerPointer.getElement();
      }

      @Override
      protected boolean methodShouldBePublic() {
        return true;
      }

      @Override
      protected boolean methodShouldBeStatic() {
        return true;
      }

      // False because the method goes into the controller, not into the type that holds the
      // reference.
      @Override
      protected boolean isInTargetType() {
        return false;
      }

      @Override
      protected String getResultTypeName() {
        return "Object";
      }

      @Nullable
      @Override
      protected ApexMethodDeclaration createClassMethodAndSetupModifiers(@NotNull final Project project) {
        // The annotation is added only after the base handler has built the method and its
        // modifiers, and is skipped when no method was produced.
        final ApexMethodDeclaration method = super.createClassMethodAndSetupModifiers(project);
        if (method != null) {
          // Lightning controller methods must be exposed via @AuraEnabled
          method.getModifierList().addAnnotation("AuraEnabled");
        }
        return method;
      }
    };
    handler.invokeCreateMethod();
  }

  @Override
  @NotNull
  public String getText() {
    return ApexBundle.getText("create.method.from.usage.text", myName);
  }

  @Override
  @Nls
  @NotNull
  public String getFamilyName() {
    // The family name equals the per-instance text, so it includes the method name.
    return getText();
  }
}
