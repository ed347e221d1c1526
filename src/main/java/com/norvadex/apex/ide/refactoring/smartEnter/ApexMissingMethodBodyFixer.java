/*
 * Completes an Apex method declaration during smart enter, once shouldHaveBody says the method
 * needs a body. A method with no block gets an empty "{\n}" after its parameter list, and a ';'
 * directly there is removed first. An opened but unterminated body gets "}" right after its "{".
 * shouldHaveBody decides from the nearest enclosing class or interface: a class method needs a
 * body unless it is abstract, an interface method only when it is static, and anything else never.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexInterfaceDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMissingMethodBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
  @Override
  public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
    if (!(psiElement instanceof ApexMethodDeclaration)) {
      return;
    }

    ApexMethodDeclaration method = (ApexMethodDeclaration)psiElement;
    // The enclosing class is used below only to test whether its own closing brace is missing.
    ApexClassDeclaration owner = method.getOwnerOfType(ApexClassDeclaration.class);
    if (!shouldHaveBody(method)) return;

    ApexBlock body = method.getBlock();
    Document doc = editor.getDocument();
    int endOffset;
    if (body != null) {
      String bodyText = body.getText();
      if (bodyText.startsWith("{")) {
        List<ApexBlockElement> blockElements = body.getBlockElementList();
        // A body with no block elements is left as it is, so a bare "{" gets no closing brace
        // here.
        if (blockElements.size() > 0) {
          PsiElement deepestLast = PsiTreeUtil.getDeepestLast(body);
          // A "}" goes right after the opening brace only when the body is unterminated and either
          // ends in a parse error or the class itself lacks its "}".
          if (!bodyText.endsWith("}") && (deepestLast instanceof PsiErrorElement || (owner != null && owner.getRbrace() == null))) {
            // Inserting at start + 1 places "\n}" directly after "{", so a body "{ foo();"
            // starting at 10 becomes "{\n} foo();" with the existing statements now after the new
            // brace.
            doc.replaceString(body.getTextRange().getStartOffset() + 1, body.getTextRange().getStartOffset() + 1, "\n}");
          }
        }
      }
    } else {
      // No body yet: replace a trailing ';' after the parameter list with an empty block
      endOffset = method.getParameterList().getTextRange().getEndOffset();
      // The bounds check keeps charAt inside the document when the parameter list ends the text.
      if (endOffset < doc.getTextLength() && doc.getCharsSequence().charAt(endOffset) == ';') {
        doc.replaceString(endOffset, endOffset + 1, "");
      }

      // endOffset still points where the ';' was, so "void m();" becomes "void m(){\n}".
      doc.replaceString(endOffset, endOffset, "{\n}");
    }
  }

  static boolean shouldHaveBody(ApexMethodDeclaration method) {
    // A class ancestor is checked first, so any enclosing class decides even when an interface
    // lies between it and the method.
    PsiElement container = PsiTreeUtil.getParentOfType(method, ApexClassDeclaration.class);
    if (container != null) {
      return !method.hasModifier("abstract");
    } else {
      container = PsiTreeUtil.getParentOfType(method, ApexInterfaceDeclaration.class);
      if (container != null) {
        return method.hasModifier("static");
      } else {
        return false;
      }
    }
  }
}
