/*
 * Caches one element type per token name, creating it on first request; synchronized so concurrent
 * callers share one map.
 */
package com.norvadex.visualforce.expression.lexer;

import com.intellij.psi.tree.IElementType;

import gnu.trove.THashMap;

import org.jetbrains.annotations.NotNull;

public class VisualforceTokenTypeFactory {
	private static final THashMap<String, IElementType> ourCompositeMap = new THashMap<>();
	
	@NotNull
	public static synchronized IElementType getType(@NotNull String name) {
		IElementType e = ourCompositeMap.get(name);
		if (e == null) {
      // This name resolves to the shared VisualforceElementTypes constant, the type the layered
      // highlighter registers its Apex layer under.
      if ("APEX_EXPRESSION_INJECTION".equals(name)) {
        e = VisualforceElementTypes.APEX_EXPRESSION_INJECTION;
      } else {
        e = new VisualforceElementType(name);
      }
			ourCompositeMap.put(name, e);
		}
		
		return e;
	
	}
}
