// Stand-in for IntelliJ Platform's RangeHighlighter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor.markup;

import com.intellij.openapi.editor.RangeMarker;

public interface RangeHighlighter extends RangeMarker {
}
