/*
 * Checks that string literals in Lightning JavaScript that resolve to Apex controller methods
 * point at methods callable from Lightning. For each reference that resolves to an Apex method, it
 * reports an error over the referenced text. The error is for a non-static method, or for a static
 * method without the AuraEnabled annotation. Fixes that add the modifier or annotation are
 * attached only when the method is a source declaration of the implementation class.
 */
package com.norvadex.js.lightning;

import com.intellij.lang.annotation.Annotation;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.codeInsight.annotators.ApexAnnotatingVisitor;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexAnnotationFix;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexModifierFix;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.impl.ApexMethodDeclarationImpl;

public class JSLightningControllerReferenceAnnotator extends ApexAnnotatingVisitor {
  private final JSElementVisitor myJSVisitor = new JSElementVisitor() {

    @Override
    public void visitJSLiteralExpression(JSLiteralExpression node) {
      for (PsiReference ref : node.getReferences()) {
        // References that resolve to anything other than an Apex method declaration, or do not
        // resolve, are ignored.
        ApexPsiMethodDeclaration method = ObjectUtils.tryCast(ref.resolve(), ApexPsiMethodDeclaration.class);
        if (method != null) {
          // The reference range is relative to the literal, so shifting by the literal's start
          // offset gives the absolute file range the annotation needs.
          TextRange annotationRange = ref.getRangeInElement().shiftRight(node.getTextRange().getStartOffset());
          ApexMethodDeclarationImpl asMethodDeclaration = ObjectUtils.tryCast(method, ApexMethodDeclarationImpl.class);

          // Static is checked first, so a method that is neither static nor AuraEnabled gets only
          // the static error; the AuraEnabled error appears once static has been added.
          if (!method.hasModifier("static")) {
            Annotation error = createErrorAnnotation(annotationRange, ApexBundle.getText("JSLightningControllerReferenceAnnotator.method.should.be.static"));
            if (asMethodDeclaration != null) {
              // The modifier fix needs the declaration's modifier list, which is only reachable
              // through the implementation class.
              error.registerFix(new ApexModifierFix(asMethodDeclaration.getModifierList(), "static", true));
            }
          } else if (asMethodDeclaration != null && !method.hasAnnotation("AuraEnabled")) {
            Annotation error = createErrorAnnotation(annotationRange, ApexBundle.getText("JSLightningControllerReferenceAnnotator.method.should.be.auraEnabled"));
            error.registerFix(new ApexAnnotationFix(method, "AuraEnabled"));
          }
        }
      }
    }
  };

  @Override
  protected PsiElementVisitor getVisitor() {
    return myJSVisitor;
  }
}
