// Stand-in for IntelliJ Platform's GutterIconRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.markup;

public abstract class GutterIconRenderer {
  public enum Alignment {
    /**
     * Only RIGHT here; IntelliJ also has LEFT and CENTER.
     */
    RIGHT
  }
}
