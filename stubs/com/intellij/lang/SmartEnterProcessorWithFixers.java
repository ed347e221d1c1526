// Stand-in for IntelliJ Platform's SmartEnterProcessorWithFixers (not in the core jar): only the members this plug-in
// calls and overrides; Complete Current Statement runs the fixers, reformats the statement and then the enter step.
package com.intellij.lang;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SmartEnterProcessorWithFixers {
  private static final int MAX_ATTEMPTS = 20;

  private final List<Fixer<? extends SmartEnterProcessorWithFixers>> myFixers = new ArrayList<>();
  private final List<FixEnterProcessor> myEnterProcessors = new ArrayList<>();
  private int myFirstErrorOffset = Integer.MAX_VALUE;

  @SafeVarargs
  public final void addFixers(Fixer<? extends SmartEnterProcessorWithFixers>... fixers) {
    myFixers.addAll(Arrays.asList(fixers));
  }

  public final void addEnterProcessors(FixEnterProcessor... processors) {
    myEnterProcessors.addAll(Arrays.asList(processors));
  }

  /** Where the caret goes when the statement still needs the user: the first such place wins. */
  public void registerUnresolvedError(int offset) {
    myFirstErrorOffset = Math.min(myFirstErrorOffset, offset);
  }

  /** The statement the caret is in: by default the element before the caret. */
  @Nullable
  protected PsiElement getStatementAtCaret(@NotNull Editor editor, @NotNull PsiFile psiFile) {
    int caret = editor.getCaretModel().getOffset();
    PsiElement atCaret = psiFile.findElementAt(caret > 0 ? caret - 1 : caret);
    return atCaret instanceof PsiWhiteSpace && caret > 0 ? psiFile.findElementAt(atCaret.getTextRange().getStartOffset() - 1) : atCaret;
  }

  /**
   * Completes the statement at the caret: the fixers run over the statement and everything in it, the inner elements
   * first, until none changes the text any more or one registered a place the user still has to fill in (each change
   * reparses the file); the statement is reformatted; then the caret goes to the first such place, or else the enter
   * processors run.
   */
  public boolean process(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile psiFile) {
    Document document = editor.getDocument();
    myFirstErrorOffset = Integer.MAX_VALUE;
    PsiDocumentManager documents = PsiDocumentManager.getInstance(project);
    boolean modified = false;
    for (int attempt = 0; attempt < MAX_ATTEMPTS; attempt++) {
      documents.commitDocument(document);
      PsiElement atCaret = getStatementAtCaret(editor, psiFile);
      // once a place needs the user, the caret goes there and fixing stops
      if (atCaret == null || myFirstErrorOffset != Integer.MAX_VALUE || !applyFixers(editor, atCaret)) break;
      modified = true;
    }
    documents.commitDocument(document);
    PsiElement atCaret = getStatementAtCaret(editor, psiFile);
    if (atCaret == null) return modified;
    if (modified) {
      String before = document.getText();
      CodeStyleManager.getInstance(project).reformat(atCaret);
      documents.doPostponedOperationsAndUnblockDocument(document);
      // the document takes the reformatted text of the tree
      if (!psiFile.textMatches(document.getCharsSequence())) document.replaceString(0, document.getTextLength(), psiFile.getText());
      documents.commitDocument(document);
      String after = document.getText();
      editor.getCaretModel().moveToOffset(shiftOverWhiteSpace(editor.getCaretModel().getOffset(), before, after));
      if (myFirstErrorOffset != Integer.MAX_VALUE) myFirstErrorOffset = shiftOverWhiteSpace(myFirstErrorOffset, before, after);
      atCaret = getStatementAtCaret(editor, psiFile);
    }
    if (myFirstErrorOffset != Integer.MAX_VALUE) {
      editor.getCaretModel().moveToOffset(Math.min(myFirstErrorOffset, document.getTextLength()));
      return true;
    }
    for (FixEnterProcessor enterProcessor : myEnterProcessors) {
      if (enterProcessor.doEnter(atCaret, psiFile, editor, modified)) {
        documents.commitDocument(document);
        return true;
      }
    }
    return modified;
  }

  /** Runs the fixers over the statement, inner elements first; true once one changed the text. */
  @SuppressWarnings("unchecked")
  private boolean applyFixers(@NotNull Editor editor, @NotNull PsiElement atCaret) {
    List<PsiElement> elements = new ArrayList<>();
    collect(atCaret, elements);
    Document document = editor.getDocument();
    for (PsiElement element : elements) {
      for (Fixer<? extends SmartEnterProcessorWithFixers> fixer : myFixers) {
        String before = document.getText();
        int caret = editor.getCaretModel().getOffset();
        int error = myFirstErrorOffset;
        ((Fixer<SmartEnterProcessorWithFixers>) fixer).apply(editor, this, element);
        String after = document.getText();
        if (!after.equals(before)) {
          // the caret and an earlier unresolved place keep their place in the text, unless the fixer set them
          if (editor.getCaretModel().getOffset() == caret) editor.getCaretModel().moveToOffset(shift(caret, before, after));
          if (myFirstErrorOffset == error && error != Integer.MAX_VALUE) myFirstErrorOffset = shift(error, before, after);
          return true;
        }
      }
    }
    return false;
  }

  /** Where an offset of the text before a change lies in the text after it: text past the changed part moves along. */
  private static int shift(int offset, @NotNull String before, @NotNull String after) {
    int prefix = 0;
    while (prefix < before.length() && prefix < after.length() && before.charAt(prefix) == after.charAt(prefix)) prefix++;
    return offset <= prefix ? offset : Math.max(prefix, offset + after.length() - before.length());
  }

  /** The same for a reformat, which changes white space only: the offset stays after as many other characters. */
  private static int shiftOverWhiteSpace(int offset, @NotNull String before, @NotNull String after) {
    int count = 0;
    for (int i = 0; i < offset && i < before.length(); i++) {
      if (!Character.isWhitespace(before.charAt(i))) count++;
    }
    int result = 0;
    while (count > 0 && result < after.length()) {
      if (!Character.isWhitespace(after.charAt(result++))) count--;
    }
    return result;
  }

  private static void collect(@NotNull PsiElement element, @NotNull List<PsiElement> result) {
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      collect(child, result);
    }
    result.add(element);
  }

  public abstract static class Fixer<P extends SmartEnterProcessorWithFixers> {
    public abstract void apply(@NotNull Editor editor, @NotNull P processor, @NotNull PsiElement element) throws IncorrectOperationException;
  }

  public abstract static class FixEnterProcessor {
    public abstract boolean doEnter(PsiElement atCaret, PsiFile file, @NotNull Editor editor, boolean modified);
  }
}
