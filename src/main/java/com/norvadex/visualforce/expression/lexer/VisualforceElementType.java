/*
 * Element type bound to the Visualforce language, so every instance made from a debug name reports
 * that language as its own.
 */
package com.norvadex.visualforce.expression.lexer;

import com.intellij.psi.tree.IElementType;
import com.norvadex.visualforce.expression.VisualforceLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class VisualforceElementType extends IElementType {
  public VisualforceElementType(@NotNull @NonNls String debugName) {
    super(debugName, VisualforceLanguage.INSTANCE);
  }
}
