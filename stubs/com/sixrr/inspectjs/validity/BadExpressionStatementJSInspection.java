// Stand-in for the JavaScript plug-in's expression-statement inspection (not in the core jar): its class name gives the short name this plug-in suppresses.
package com.sixrr.inspectjs.validity;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

/** Reports a statement that only computes a value (a name, a literal, a parenthesized expression) and neither assigns nor calls. */
public class BadExpressionStatementJSInspection extends LocalInspectionTool {
  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new PsiElementVisitor() {
      @Override
      public void visitElement(@NotNull PsiElement element) {
        if (!(element instanceof JSExpressionStatement)) return;
        JSExpression expression = ((JSExpressionStatement) element).getExpression();
        // Only these four kinds are reported; the JavaScript plug-in's inspection also flags other
        // value-only statements, such as a binary expression.
        if (expression instanceof JSParenthesizedExpression || expression instanceof JSReferenceExpression
            || expression instanceof JSLiteralExpression || expression instanceof JSObjectLiteralExpression) {
          holder.registerProblem(expression, "Expression statement is not assignment or call");
        }
      }
    };
  }
}
