package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tree lookups by element type shared by code completion of statements and code generation.
 */
public final class ApexSmartEnterUtils {
    private ApexSmartEnterUtils() {
    }

    /**
     * The last direct child of the element with the given type, searching from the end, e.g. the
     * closing parenthesis of a condition or the opening brace of a block.
     */
    @Nullable
    public static PsiElement findChildBackwardAsPsi(@NotNull PsiElement element, @NotNull IElementType type) {
        for (ASTNode child = element.getNode().getLastChildNode(); child != null; child = child.getTreePrev()) {
            if (child.getElementType() == type) {
                return child.getPsi();
            }
        }
        return null;
    }

    /**
     * The nearest ancestor of the element, or the element itself, with the given type.
     */
    @Nullable
    public static PsiElement findParentAsPsi(@Nullable PsiElement element, @NotNull IElementType type) {
        for (ASTNode node = element != null ? element.getNode() : null; node != null; node = node.getTreeParent()) {
            if (node.getElementType() == type) {
                return node.getPsi();
            }
        }
        return null;
    }
}
