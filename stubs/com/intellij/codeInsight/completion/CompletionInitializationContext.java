// Stand-in for IntelliJ Platform's CompletionInitializationContext (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

/** What a contributor may set before the copy of the file is made: the dummy identifier inserted at the caret. */
public class CompletionInitializationContext {
  public static final String DUMMY_IDENTIFIER = "IntellijIdeaRulezzz ";
  public static final String DUMMY_IDENTIFIER_TRIMMED = "IntellijIdeaRulezzz";

  private final Editor myEditor;
  private final PsiFile myFile;
  private final CompletionType myCompletionType;
  private String myDummyIdentifier = DUMMY_IDENTIFIER;

  public CompletionInitializationContext(@NotNull Editor editor, @NotNull PsiFile file, @NotNull CompletionType completionType) {
    myEditor = editor;
    myFile = file;
    myCompletionType = completionType;
  }

  @NotNull
  public Editor getEditor() {
    return myEditor;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  @NotNull
  public CompletionType getCompletionType() {
    return myCompletionType;
  }

  public void setDummyIdentifier(@NotNull String dummyIdentifier) {
    myDummyIdentifier = dummyIdentifier;
  }

  @NotNull
  public String getDummyIdentifier() {
    return myDummyIdentifier;
  }
}
