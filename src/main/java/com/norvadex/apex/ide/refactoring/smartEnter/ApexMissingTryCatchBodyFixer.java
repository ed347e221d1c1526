/*
 * Completes Apex try and catch statements during smart enter. A try with no block gets "{}" at its
 * end. A try whose block is unterminated gets "}", and one with a closed block but no catch gets
 * an empty "catch () {}", whose position inside the parentheses is registered with the processor.
 * A catch gets "{}" after its last ")" or a "}" closing its block. addMissingRBraceIfNeeded judges
 * whether a block is unterminated, and for that briefly moves the caret to ask ApexSmartEnterUtils
 * about the "{".
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.tree.TreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexCatchBlock;
import com.norvadex.gen.apex.psi.ApexTryStatement;

import org.jetbrains.annotations.NotNull;

public class ApexMissingTryCatchBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
  @Override
  public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
    int insertionOffset;
    if (psiElement instanceof ApexTryStatement) {
      ApexTryStatement trySection = (ApexTryStatement)psiElement;
      ApexBlock body = trySection.getBlock();
      // This is the end of the whole try statement, the place where "{}" goes when there is no
      // block.
      insertionOffset = trySection.getTextRange().getEndOffset();
      if (body == null) {
        editor.getDocument().replaceString(insertionOffset, insertionOffset, "{}");
      } else {
        // Returning here means a try block that was just closed gets no catch clause in the same
        // pass.
        if (addMissingRBraceIfNeeded(editor, psiElement, body)) {
          return;
        }

        if (trySection.getCatchBlockList().isEmpty()) {
          // Inserted right after the try block, ahead of any finally block.
          insertionOffset = body.getTextRange().getEndOffset();
          editor.getDocument().replaceString(insertionOffset, insertionOffset, "catch () {}");
          // The registered offset is insertionOffset + 7, the spot between the empty parentheses:
          // a block ending at 40 gives 47.
          processor.registerUnresolvedError(insertionOffset + "catch (".length());
        }
      }
    } else if (psiElement instanceof ApexCatchBlock) {
      ApexCatchBlock catchSection = (ApexCatchBlock)psiElement;
      ApexBlock block = catchSection.getBlock();
      if (block == null) {
        // Only direct children are searched, from the end; a catch clause without a ")" gets
        // nothing inserted.
        ASTNode rParenth = TreeUtil.findChildBackward(psiElement.getNode(), ApexElementTypeHolder.RPAREN);
        if (rParenth == null) return;

        insertionOffset = rParenth.getTextRange().getEndOffset();
        editor.getDocument().replaceString(insertionOffset, insertionOffset, "{}");
      } else {
        addMissingRBraceIfNeeded(editor, psiElement, block);
      }
    }
  }

  /**
   * Returns true only when it inserted "}" at the block's end. That happens when "{" or "}" is
   * missing among the block's direct children, or when a "}" exists but the "{" is still reported
   * unmatched.
   */
  private static boolean addMissingRBraceIfNeeded(@NotNull Editor editor, @NotNull PsiElement psiElement, @NotNull ApexBlock body) {
    ASTNode lBrace = TreeUtil.findChildBackward(body.getNode(), ApexElementTypeHolder.LBRACE);
    ASTNode rBrace = TreeUtil.findChildBackward(body.getNode(), ApexElementTypeHolder.RBRACE);
    if (lBrace != null && rBrace != null && !afterUnmatchedBrace(editor, psiElement, lBrace)) {
      return false;
    } else {
      editor.getDocument().replaceString(body.getTextRange().getEndOffset(), body.getTextRange().getEndOffset(), "}");
      return true;
    }
  }

  // Temporarily moves the caret just after the left brace to check whether it is unmatched
  private static boolean afterUnmatchedBrace(@NotNull Editor editor, @NotNull PsiElement psiElement, @NotNull ASTNode lBrace) {
    // The caret is restored afterwards, so the check leaves it where the user had it.
    int savedOffset = editor.getCaretModel().getOffset();
    editor.getCaretModel().moveToOffset(lBrace.getTextRange().getEndOffset());
    boolean result = ApexSmartEnterUtils.afterUnmatchedBrace(editor, psiElement.getContainingFile().getFileType());
    editor.getCaretModel().moveToOffset(savedOffset);
    return result;
  }
}
