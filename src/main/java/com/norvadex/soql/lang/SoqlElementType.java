/*
 * Element type for SOQL syntax-tree nodes, bound to the single SoqlLanguage instance through its
 * constructor.
 */
package com.norvadex.soql.lang;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SoqlElementType extends IElementType {
    public SoqlElementType(@NotNull @NonNls final String debugName) {
        super(debugName, SoqlLanguage.INSTANCE);
    }
}
