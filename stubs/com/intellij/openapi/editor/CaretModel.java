// Stand-in for IntelliJ Platform's CaretModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);
}
