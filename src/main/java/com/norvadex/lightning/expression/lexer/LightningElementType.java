/*
 * Element type that is always tagged with the Lightning language, so callers need supply only a
 * debug name.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.psi.tree.IElementType;
import com.norvadex.lightning.expression.LightningLanguage;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class LightningElementType extends IElementType {
    public LightningElementType(@NotNull @NonNls final String debugName) {
        super(debugName, LightningLanguage.INSTANCE);
    }
}
