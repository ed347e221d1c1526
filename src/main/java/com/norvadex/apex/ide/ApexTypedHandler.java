package com.norvadex.apex.ide;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.Nullable;

/**
 * What typing around generic type names needs to know: whether an identifier looks like a type name.
 */
public class ApexTypedHandler {

    /**
     * An identifier starting with an upper-case letter, as type names in Apex usually do.
     */
    public static boolean isClassLikeIdentifier(@Nullable PsiElement element) {
        // Only name identifier leaves count. An element without a node is rejected before its type
        // is read.
        if (element == null || element.getNode() == null || element.getNode().getElementType() != ApexElementTypeHolder.NAME_IDENTIFIER) {
            return false;
        }
        String text = element.getText();
        // The emptiness check keeps charAt(0) from throwing on empty text.
        return !text.isEmpty() && Character.isUpperCase(text.charAt(0));
    }

    /**
     * Whether the element is white space without a line break followed by a class-like identifier.
     */
    public static boolean isBeforeClassLikeIdentifierInCurrentLine(@Nullable PsiElement element) {
        // A line break anywhere in the white space means the identifier is not on the current
        // line.
        if (!(element instanceof PsiWhiteSpace) || element.getText().contains("\n")) {
            return false;
        }
        // At the end of the file nextLeaf gives null, and isClassLikeIdentifier returns false for
        // it.
        return isClassLikeIdentifier(PsiTreeUtil.nextLeaf(element));
    }
}
