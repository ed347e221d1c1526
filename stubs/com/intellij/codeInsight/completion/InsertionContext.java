// Stand-in for IntelliJ Platform's InsertionContext (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

/** The chosen lookup string already in the document: its start and tail offsets (kept up to date across edits), the editor and the file. */
public class InsertionContext {
  private final Editor myEditor;
  private final PsiFile myFile;
  private final char myCompletionChar;
  private int myStartOffset;
  private int myTailOffset;

  public InsertionContext(@NotNull Editor editor, @NotNull PsiFile file, int startOffset, int tailOffset, char completionChar) {
    myEditor = editor;
    myFile = file;
    myCompletionChar = completionChar;
    myStartOffset = startOffset;
    myTailOffset = tailOffset;
    // keeps both offsets on the same text as handlers edit the document; text put at the tail goes before it
    editor.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void documentChanged(@NotNull DocumentEvent event) {
        myStartOffset = shift(myStartOffset, event, false);
        myTailOffset = shift(myTailOffset, event, true);
      }
    });
  }

  private static int shift(int offset, DocumentEvent event, boolean greedyToRight) {
    int start = event.getOffset();
    int end = start + event.getOldLength();
    if (end < offset || end == offset && (event.getOldLength() > 0 || greedyToRight)) return offset + event.getNewLength() - event.getOldLength();
    if (start < offset) return greedyToRight ? start + event.getNewLength() : start;
    return offset;
  }

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }

  @NotNull
  public Document getDocument() {
    return myEditor.getDocument();
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  @NotNull
  public Project getProject() {
    return myFile.getProject();
  }

  public int getStartOffset() {
    return myStartOffset;
  }

  public int getTailOffset() {
    return myTailOffset;
  }

  public void setTailOffset(int offset) {
    myTailOffset = offset;
  }

  public char getCompletionChar() {
    return myCompletionChar;
  }

  public void commitDocument() {
    PsiDocumentManager.getInstance(getProject()).commitDocument(getDocument());
  }

  @NotNull
  public CommonCodeStyleSettings getCodeStyleSettings() {
    return CodeStyleSettingsManager.getSettings(getProject()).getCommonSettings(myFile.getLanguage());
  }
}
