package com.norvadex.apex.ide;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Folds the bodies of types and triggers (from their opening brace), code blocks, property bodies,
 * array and map initializers, SOQL and SOSL queries and block comments, wherever one spans more
 * than one line. Only a comment heading the file is collapsed by default.
 */
public class ApexFoldingBuilder extends FoldingBuilderEx implements DumbAware {
    /**
     * These declarations have no body node of their own, so the body is found from their opening
     * brace.
     */
    private static final TokenSet TYPE_BODY_OWNERS = TokenSet.create(
            ApexElementTypeHolder.CLASS_DECLARATION,
            ApexElementTypeHolder.INTERFACE_DECLARATION,
            ApexElementTypeHolder.ENUM_DECLARATION,
            ApexElementTypeHolder.TRIGGER_DECLARATION
    );

    private static final TokenSet BRACED_ELEMENTS = TokenSet.create(
            ApexElementTypeHolder.BLOCK,
            ApexElementTypeHolder.PROPERTY_BODY,
            ApexElementTypeHolder.ARRAY_INITIALIZER,
            ApexElementTypeHolder.MAP_CREATOR
    );

    private static final TokenSet QUERIES = TokenSet.create(
            ApexElementTypeHolder.SOQL_EXPRESSION,
            ApexElementTypeHolder.SOSL_EXPRESSION
    );

    @NotNull
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
        List<FoldingDescriptor> descriptors = new ArrayList<>();
        collectRegions(root.getNode(), document, descriptors);
        return descriptors.toArray(FoldingDescriptor.EMPTY);
    }

    private static void collectRegions(@NotNull ASTNode node, @NotNull Document document,
                                       @NotNull List<FoldingDescriptor> descriptors) {
        IElementType type = node.getElementType();
        // The else-if means a type declaration is never folded as a whole, only from its brace.
        // The header stays visible when folded.
        if (TYPE_BODY_OWNERS.contains(type)) {
            // The body has no node of its own: it runs from the opening brace to the end of the declaration.
            ASTNode lBrace = node.findChildByType(ApexElementTypeHolder.LBRACE);
            if (lBrace != null) {
                addRegion(node, new TextRange(lBrace.getStartOffset(), node.getTextRange().getEndOffset()), document,
                        descriptors);
            }
        }
        else if (BRACED_ELEMENTS.contains(type) || QUERIES.contains(type) || type == ApexElementTypeSets.BLOCK_COMMENT) {
            addRegion(node, node.getTextRange(), document, descriptors);
        }
        // The query's own region has already been added above; only the nodes inside it are
        // skipped.
        if (QUERIES.contains(type)) {
            return; // the query text is SOQL or SOSL, with no Apex regions inside
        }
        // Recursion reaches nested blocks, so inner bodies fold independently of the ones around
        // them.
        for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
            collectRegions(child, document, descriptors);
        }
    }

    private static void addRegion(@NotNull ASTNode node, @NotNull TextRange range, @NotNull Document document,
                                  @NotNull List<FoldingDescriptor> descriptors) {
        // A region must be longer than one character and start and end on different lines. "{\n}"
        // folds; "{ }" on one line does not.
        if (range.getLength() > 1
                && document.getLineNumber(range.getStartOffset()) < document.getLineNumber(range.getEndOffset())) {
            descriptors.add(new FoldingDescriptor(node, range));
        }
    }

    @Nullable
    public String getPlaceholderText(@NotNull ASTNode node) {
        IElementType type = node.getElementType();
        if (type == ApexElementTypeSets.BLOCK_COMMENT) {
            return isDocComment(node) ? "/**...*/" : "/*...*/";
        }
        if (QUERIES.contains(type)) {
            return "[...]";
        }
        // Type bodies, blocks, property bodies and initializers all share the brace placeholder.
        return "{...}";
    }

    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        // The rule is kept in the static method so it can be checked without a builder instance.
        return isCollapseByDefault(node);
    }

    /**
     * A comment heading the file (nothing but comments and white space before it) is collapsed; any other
     * region starts expanded.
     */
    public static boolean isCollapseByDefault(@NotNull ASTNode node) {
        ASTNode parent = node.getTreeParent();
        // Only comments that are direct children of the file qualify. A comment inside a type is
        // never collapsed by default.
        if (!ApexElementTypeSets.COMMENTS.contains(node.getElementType()) || parent == null
                || !(parent.getElementType() instanceof IFileElementType)) {
            return false;
        }
        // Any earlier sibling that is not a comment or white space means this comment does not
        // head the file.
        for (ASTNode prev = node.getTreePrev(); prev != null; prev = prev.getTreePrev()) {
            if (!ApexElementTypeSets.COMMENTS_OR_WHITE_SPACES.contains(prev.getElementType())) {
                return false;
            }
        }
        return true;
    }

    private static boolean isDocComment(@NotNull ASTNode node) {
        String text = node.getText();
        return text.startsWith("/**") && !text.equals("/**/");
    }
}
