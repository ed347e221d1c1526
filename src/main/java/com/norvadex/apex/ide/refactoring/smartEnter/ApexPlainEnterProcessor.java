/*
 * Performs the final Enter step of Apex smart enter. doEnter first tries expandCodeBlock, which
 * finds a block tied to the element at the caret: a method body, a class's first initializer
 * block, or the block of a block element the caret has passed. expandCodeBlock then either reuses
 * a blank line already there or moves the caret and runs an editor Enter action. When no block
 * applies, doEnter falls back to the "EditorStartNewLine" action. doEnter returns true in every
 * case.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.ide.DataManager;
import com.intellij.lang.ASTNode;
import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.CharArrayUtil;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexClassInitializer;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexPlainEnterProcessor extends SmartEnterProcessorWithFixers.FixEnterProcessor {
  public boolean doEnter(PsiElement atCaret, PsiFile file, @NotNull Editor editor, boolean modified) {
    if (!expandCodeBlock(editor, atCaret)) {
      // The cast requires the editor to be an EditorEx.
      getEditorStartNewLineEnterHandler().execute(editor, editor.getCaretModel().getCurrentCaret(), ((EditorEx)editor).getDataContext());
    }

    return true;
  }

  private static boolean expandCodeBlock(Editor editor, PsiElement psiElement) {
    ApexBlock codeBlock = getControlStatementBlock(editor.getCaretModel().getOffset(), psiElement);
    // A reusable blank line takes priority over a new one, and this is tried even when no block
    // was found.
    if (processExistingBlankLine(editor, codeBlock, psiElement)) {
      return true;
    } else if (codeBlock == null) {
      return false;
    } else {
      EditorActionHandler enterHandler = getEditorStartNewLineEnterHandler();
      PsiElement firstElement = (PsiElement)ContainerUtil.getFirstItem(codeBlock.getBlockElementList());
      if (firstElement != null) {
        // The caret goes to the first statement's start, and the start-new-line action then opens
        // a line below the line that holds it.
        editor.getCaretModel().moveToOffset(firstElement.getTextRange().getStartOffset());
      } else {
        PsiElement lbraceCandidate = codeBlock.getFirstChild();
        ASTNode node = lbraceCandidate.getNode();
        if (node != null && node.getElementType() == ApexElementTypeHolder.LBRACE) {
          editor.getCaretModel().moveToOffset(lbraceCandidate.getTextRange().getEndOffset());
          // Splits the line at the caret so the new line opens inside the block.
          enterHandler = EditorActionManager.getInstance().getActionHandler("EditorEnter");
        } else {
          // When the block does not start with "{", the caret goes to the block's end before the
          // new line is started.
          editor.getCaretModel().moveToOffset(codeBlock.getTextRange().getEndOffset());
        }
      }

      enterHandler.execute(editor, editor.getCaretModel().getCurrentCaret(), ((EditorEx)editor).getDataContext());
      return true;
    }
  }

  private static EditorActionHandler getEditorStartNewLineEnterHandler() {
    return EditorActionManager.getInstance().getActionHandler("EditorStartNewLine");
  }

  @Nullable
  private static ApexBlock getControlStatementBlock(final int caret, PsiElement element) {
    if (element instanceof ApexMethodDeclaration) {
      ApexBlock methodBody = ((ApexMethodDeclaration)element).getBlock();
      return methodBody != null ? methodBody : null;
    } else if (element instanceof ApexClassDeclaration) {
      ApexClassInitializer first = ContainerUtil.getFirstItem(((ApexClassDeclaration)element).getClassInitializerList());
      // Only the first initializer block of the class is considered.
      return first != null ? first.getBlock() : null;
    } else {
        ApexBlockElement blockElement = ObjectUtils.tryCast(element, ApexBlockElement.class);
      // A block element qualifies only when the caret lies strictly past its end, e.g. an element
      // ending at 50 with the caret at 51.
      if (blockElement != null && caret > blockElement.getTextRange().getEndOffset()) {
        return blockElement.getBlock();
      }

      return null;
    }
  }

  // Moves the caret onto an already existing blank line (at least two line breaks in the whitespace) instead of inserting a new one
  private static boolean processExistingBlankLine(@NotNull Editor editor, @Nullable ApexBlock codeBlock, @Nullable PsiElement element) {
    PsiWhiteSpace whiteSpace = null;
    if (codeBlock == null) {
      // Without a block, only whitespace in the leaf right after a non-member element is
      // considered.
      if (element != null && !(element instanceof ApexPsiMemberDeclaration)) {
        PsiElement next = PsiTreeUtil.nextLeaf(element);
        if (next instanceof PsiWhiteSpace) {
          whiteSpace = (PsiWhiteSpace)next;
        }
      }
    } else {
      // The first whitespace found inside the block must sit directly after its "{", otherwise the
      // block is not reused.
      whiteSpace = PsiTreeUtil.findChildOfType(codeBlock.getNode().getPsi(), PsiWhiteSpace.class);
      if (whiteSpace == null) {
        return false;
      }

      PsiElement lbraceCandidate = whiteSpace.getPrevSibling();
      if (lbraceCandidate == null) {
        return false;
      }

      ASTNode node = lbraceCandidate.getNode();
      if (node == null || node.getElementType() != ApexElementTypeHolder.LBRACE) {
        return false;
      }
    }

    if (whiteSpace == null) {
      return false;
    } else {
      TextRange textRange = whiteSpace.getTextRange();
      Document document = editor.getDocument();
      CharSequence whiteSpaceText = document.getCharsSequence().subSequence(textRange.getStartOffset(), textRange.getEndOffset());
      // A single line break means there is no blank line to reuse.
      if (StringUtil.countNewLines(whiteSpaceText) < 2) {
        return false;
      } else {
        // i is the index of the first character after leading spaces and tabs, normally a line
        // break: "  \n\n    " gives i = 2, and i + 1 is the start of the next line.
        int i = CharArrayUtil.shiftForward(whiteSpaceText, 0, " \t");
        // When that break is the last character, no line follows it; the assertion fires only when
        // assertions are enabled, and false is returned.
        if (i >= whiteSpaceText.length() - 1) {
          assert false : String.format("code block: %s, white space: %s", codeBlock == null ? "undefined" : codeBlock.getTextRange(),
                                       whiteSpace.getTextRange());

          return false;
        } else {
          editor.getCaretModel().moveToOffset(i + 1 + textRange.getStartOffset());
          EditorActionManager actionManager = EditorActionManager.getInstance();
          EditorActionHandler actionHandler = actionManager.getActionHandler("EditorLineEnd");
          // With a data context, the line-end action puts the caret after that line's indentation.
          DataContext dataContext = DataManager.getInstance().getDataContext(editor.getComponent());
          if (dataContext == null) {
            i = CharArrayUtil.shiftForward(whiteSpaceText, i, " \t");
            if (i >= whiteSpaceText.length()) {
              i = whiteSpaceText.length();
            }

            editor.getCaretModel().moveToOffset(i + textRange.getStartOffset());
          } else {
            actionHandler.execute(editor, editor.getCaretModel().getCurrentCaret(), dataContext);
          }

          return true;
        }
      }
    }
  }
}
