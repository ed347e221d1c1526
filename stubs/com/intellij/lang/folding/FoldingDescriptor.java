// Stand-in for IntelliJ Platform's FoldingDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.folding;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;

import org.jetbrains.annotations.NotNull;

public class FoldingDescriptor {
    public static final FoldingDescriptor[] EMPTY = new FoldingDescriptor[0];

    private final ASTNode myElement;
    private final TextRange myRange;

    /** A region over range, folded on behalf of node (the node the builder is asked about for placeholder and collapse). */
    public FoldingDescriptor(@NotNull ASTNode node, @NotNull TextRange range) {
        // No check here; the platform asserts a non-empty range.
        myElement = node;
        myRange = range;
    }

    @NotNull
    public ASTNode getElement() {
        return myElement;
    }

    @NotNull
    public TextRange getRange() {
        return myRange;
    }
}
