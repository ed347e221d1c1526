// Stand-in for IntelliJ Platform's SelectionModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

public interface SelectionModel {
  void setSelection(int startOffset, int endOffset);

  void removeSelection();

  boolean hasSelection();

  int getSelectionStart();

  int getSelectionEnd();
}
