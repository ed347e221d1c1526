/*
 * Folding support for SOQL that contributes no fold regions and no placeholder text, while the
 * collapse-by-default decision for a node is delegated to the Apex folding builder's rule. Being
 * DumbAware, it may be used while indexes are still being built.
 */
package com.norvadex.soql;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingBuilderEx;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.ApexFoldingBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlFoldingBuilder extends FoldingBuilderEx implements DumbAware {

    @NotNull
    public FoldingDescriptor[] buildFoldRegions(@NotNull PsiElement root, @NotNull Document document, boolean quick) {
        return FoldingDescriptor.EMPTY;
    }

    @Nullable
    public String getPlaceholderText(@NotNull ASTNode node) {
        return null;
    }

    public boolean isCollapsedByDefault(@NotNull ASTNode node) {
        return ApexFoldingBuilder.isCollapseByDefault(node);
    }
}
