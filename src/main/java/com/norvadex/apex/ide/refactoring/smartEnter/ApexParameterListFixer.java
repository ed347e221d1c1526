/*
 * Closes an Apex parameter list that opens with "(" but lacks ")" by inserting ")" after its last
 * parameter, or right after "(" when it has no parameters.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexParameterList;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexParameterListFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
  @Override
  public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
    if (!(psiElement instanceof ApexParameterList)) return;

    String text = psiElement.getText();
    // Lists that don't start with '(' or already end with ')' are left untouched.
    if (!StringUtil.startsWithChar(text, '(') || StringUtil.endsWithChar(text, ')')) {
      return;
    }

    List<ApexParameter> params = ((ApexParameterList)psiElement).getParameterList();
    int offset;
    if (params.size() == 0) {
      offset = psiElement.getTextRange().getStartOffset() + 1;
    } else {
      // "(Integer a, String b" gets ")" right after "b"; for "(Integer a," the comma ends up
      // outside, giving "(Integer a),".
      offset = params.get(params.size() - 1).getTextRange().getEndOffset();
    }

    editor.getDocument().replaceString(offset, offset, ")");
  }
}
