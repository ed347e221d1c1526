/*
 * Caches one element type per debug name. The method is synchronised, so concurrent callers asking
 * for the same name all receive the same instance.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.psi.tree.IElementType;

import gnu.trove.THashMap;

import org.jetbrains.annotations.NotNull;

public class LightningTokenTypeFactory {
  private static final THashMap<String, IElementType> ourCompositeMap = new THashMap<String, IElementType>();

  public static synchronized @NotNull IElementType getType(@NotNull String debugName) {
    IElementType elementType = ourCompositeMap.get(debugName);

    if (elementType == null) {
      // This name maps to the shared APEX_EXPRESSION_INJECTION constant rather than a new type. It
      // therefore stays the same object the layered highlighter registers its Apex layer under.
      if ("APEX_EXPRESSION_INJECTION".equals(debugName)) {
        elementType = LightningElementTypes.APEX_EXPRESSION_INJECTION;
      }
      else {
        elementType = new LightningElementType(debugName);
      }

      ourCompositeMap.put(debugName, elementType);
    }

    return elementType;
  }
}
