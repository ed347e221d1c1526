// Stand-in for IntelliJ Platform's CaretModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import java.util.Collections;
import java.util.List;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  /** The host's editors have one caret. */
  default List<Caret> getAllCarets() {
    return Collections.singletonList(this::moveToOffset);
  }

  default Caret getCurrentCaret() {
    return getAllCarets().get(0);
  }
}
