/*
 * Offers, at the caret, to turn a double-quoted Apex string token into a single-quoted one.
 * isAvailable and invoke both look up the leaf token at the caret and test its type. invoke then
 * builds single-quoted source text, parses it in the context of the old token's parent, and swaps
 * the old token for the parsed single-quoted token.
 */
package com.norvadex.apex.ide.intentions;

import com.intellij.codeInsight.intention.IntentionAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexConvertStringIntentionAction implements IntentionAction {
  @NotNull
  @Override
  public String getText() {
    return ApexBundle.getText("convert.to.single.quoted.string");
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }

  @Override
  public boolean isAvailable(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
    PsiElement psiElement = findElementAtCaret(editor, file);
    return isDoubleQuotedString(psiElement);
  }

  /**
   * Only the given element's own node type is compared. It matches when the caret element is the
   * literal token itself, not an element that wraps it.
   */
  @Contract("null -> false")
  public static boolean isDoubleQuotedString(@Nullable PsiElement psiElement) {
    if (psiElement == null) {
      return false;
    }
    IElementType elemType = psiElement.getNode().getElementType();
    return elemType == ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL;
  }

  @Override
  public void invoke(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) throws IncorrectOperationException {
    PsiElement psiElement = findElementAtCaret(editor, file);
    if (false == isDoubleQuotedString(psiElement)) {
      return;
    }


    String text = psiElement.getText();
    int length = text.length();
    // The length guard stops a lone quote from counting as both opening and closing quote. For
    // example, "abc" (length 5) gives value abc and new text 'abc'. Each apostrophe not already
    // escaped is escaped, so "it's" gives 'it\'s'.
    if (length > 1 && text.charAt(0) == '"' && text.charAt(length - 1) == '"') {
      // The lookbehind and the doubled-backslash group count the backslashes in front of an
      // apostrophe. With an even run, as in \\', the apostrophe is unescaped, so one more
      // backslash is added and the text becomes \\\'.
      String value = text.substring(1, length - 1).replaceAll("(?<!\\\\)((?:\\\\\\\\)*)'", "$1\\\\'");
      PsiElement gen = ApexGenerateMembersUtil.createElementFromText("'" + value + "'", psiElement.getParent(), ApexElementTypeHolder.STRING_LITERAL);
      if (gen == null) {
        throw new IncorrectOperationException("Failed to generate stringLiteral from: " + value);
      }

      // The literal is replaced only when the parsed node's first child is a single-quoted token.
      // Otherwise the file is left unchanged and no error is raised.
      PsiElement sqLiteral = gen.getFirstChild();
      if (sqLiteral != null &&
              ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL == sqLiteral.getNode().getElementType()) {
        psiElement.replace(sqLiteral);
      }
    }
  }

  @Nullable
  private static PsiElement findElementAtCaret(@NotNull Editor editor,
                                               @NotNull PsiFile file) {
    int offset = editor.getCaretModel().getOffset();
    return file.findElementAt(offset);
  }

  @Override
  public boolean startInWriteAction() {
    // The platform runs invoke inside a write action, which psiElement.replace needs.
    return true;
  }
}
