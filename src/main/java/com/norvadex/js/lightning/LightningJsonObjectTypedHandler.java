/*
 * Specializes the shared Lightning typed handler for JSON objects: it applies only inside XML
 * attribute values, treats a typed '{' as an expression start and supplies '}' as the matching end
 * character.
 */
package com.norvadex.js.lightning;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiFile;
import com.norvadex.lightning.LightningTypedHandler;

import org.jetbrains.annotations.NotNull;

/**
 * Handles typed JSON object braces in Lightning attribute values.
 */
public class LightningJsonObjectTypedHandler extends LightningTypedHandler {
    @Override
    protected boolean isAvailableFor(@NotNull PsiFile file, int modCount) {
        return super.isAvailableFor(file, modCount) && isInsideXmlAttributeValue(file, modCount);
    }

    @Override
    protected boolean isExpressionStart(char charTyped, @NotNull Document document, int modCount) {
        return '{' == charTyped;
    }

    @Override
    protected char getExpressionEnd() {
        return '}';
    }
}
