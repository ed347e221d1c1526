/*
 * Token type for SOQL lexer tokens; SoqlTokenRegistry creates these by debug name and indexes
 * those it finds as public static fields of a holder class.
 */
package com.norvadex.soql.lang;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SoqlTokenType extends IElementType {
    public SoqlTokenType(@NotNull @NonNls final String debugName) {
        super(debugName, SoqlLanguage.INSTANCE);
    }
}
