// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.index;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.openapi.extensions.ExtensionPointName;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Lets a framework add implicit elements to what the JavaScript index keeps for a file, here from its doc comments. */
public abstract class FrameworkIndexingHandler {
  public static final ExtensionPointName<FrameworkIndexingHandler> EP_NAME = ExtensionPointName.create("JavaScript.frameworkIndexingHandler");

  /** The indexing data of the element the comment documents, with what the handler adds; outData may be null. */
  @Nullable
  public JSElementIndexingData processJSDocComment(@NotNull JSDocComment comment, @Nullable JSElementIndexingData outData) {
    return outData;
  }

  public int getVersion() {
    return 0;
  }
}
