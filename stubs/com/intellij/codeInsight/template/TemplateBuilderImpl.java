// Stand-in for IntelliJ Platform's TemplateBuilderImpl (not in the core jar): only the members this plug-in calls. An
// inline template over an element whose variables start with the given texts; run at once, as if the user accepted
// each of them.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TemplateBuilderImpl implements TemplateBuilder {
  private final PsiElement myContainer;
  private final List<Object[]> myReplacements = new ArrayList<>();

  public TemplateBuilderImpl(@NotNull PsiElement element) {
    myContainer = element;
  }

  @Override
  public void replaceElement(@NotNull PsiElement element, @NotNull String replacementText) {
    myReplacements.add(new Object[]{element.getTextRange(), replacementText});
  }

  @Override
  public void replaceElement(@NotNull PsiElement element, @NotNull TextRange rangeWithinElement, @NotNull String replacementText) {
    myReplacements.add(new Object[]{rangeWithinElement.shiftRight(element.getTextRange().getStartOffset()), replacementText});
  }

  @NotNull
  public Template buildInlineTemplate() {
    return new InlineTemplate(myContainer.getTextRange(), myReplacements);
  }

  /** Runs the template in the editor at once (the host has no one to type into it). */
  public void run(@NotNull Editor editor, boolean inline) {
    ((InlineTemplate) buildInlineTemplate()).run(editor);
  }

  /** A template over a range of the file: each variable's text, with the caret left at the end of the range. */
  static final class InlineTemplate extends Template {
    private final TextRange myRange;
    private final List<Object[]> myReplacements;

    InlineTemplate(@NotNull TextRange range, @NotNull List<Object[]> replacements) {
      super("", "", "");
      myRange = range;
      myReplacements = new ArrayList<>(replacements);
      myReplacements.sort(Comparator.comparingInt((Object[] r) -> ((TextRange) r[0]).getStartOffset()).reversed());
    }

    /**
     * Writes the variables into the document, which first takes the text of the changed PSI, then commits it and
     * puts the caret at the end of the template.
     */
    void run(@NotNull Editor editor) {
      Document document = editor.getDocument();
      PsiDocumentManager manager = PsiDocumentManager.getInstance(editor.getProject());
      String text = manager.getPsiFile(document) != null ? manager.getPsiFile(document).getText() : document.getText();
      manager.doPostponedOperationsAndUnblockDocument(document);
      if (!document.getText().equals(text)) document.setText(text);
      int end = myRange.getEndOffset();
      for (Object[] replacement : myReplacements) {
        TextRange range = (TextRange) replacement[0];
        String value = (String) replacement[1];
        document.replaceString(range.getStartOffset(), range.getEndOffset(), value);
        end += value.length() - range.getLength();
      }
      manager.commitDocument(document);
      editor.getCaretModel().moveToOffset(end);
    }
  }
}
