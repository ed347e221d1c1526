// Stand-in for IntelliJ Platform's Caret (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

public interface Caret {
  void moveToOffset(int offset);
}
