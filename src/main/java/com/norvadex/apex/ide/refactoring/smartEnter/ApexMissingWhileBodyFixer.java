/*
 * Adds an empty "{}" right after the closing ")" of an Apex while condition during smart enter.
 * Nothing is inserted when the body already starts with "{". Nothing is inserted when a non-block
 * body starts on the same line as the while statement. Nothing is inserted when the condition or
 * its ")" is missing.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexWhileStatement;

import org.jetbrains.annotations.NotNull;

public class ApexMissingWhileBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
  @Override
  public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement)
      throws IncorrectOperationException {
    if (!(psiElement instanceof ApexWhileStatement)) {
      return;
    }

    ApexWhileStatement whileStatement = (ApexWhileStatement) psiElement;
    Document doc = editor.getDocument();
    PsiElement body = whileStatement.getBlockElement();
    ApexParenthesizedExpression condition = whileStatement.getParenthesizedExpression();
    if (body != null && body.getText().startsWith("{")) {
      return;
    }
    // A body on the same line is kept as the loop's single statement; a body on a later line ends
    // up after the inserted "{}" instead.
    if (body != null && condition != null) {
      if (ApexSmartEnterUtils.startLine(editor, body) == ApexSmartEnterUtils.startLine(editor, whileStatement)) {
        return;
      }
    }

    // With no condition there is no ')' to search for, so nothing is inserted.
    ASTNode rParenth = condition != null ? TreeUtil.findChildBackward(condition.getNode(), ApexElementTypeHolder.RPAREN) : null;
    if (rParenth == null)
      return;

    int insertionOffset = rParenth.getTextRange().getEndOffset();
    doc.replaceString(insertionOffset, insertionOffset, "{}");
  }
}
