/*
 * Creates the formatting model for Apex code. Whatever element is requested, the whole containing
 * file is wrapped in a root ApexBlock with no wrap or alignment, and its sub-blocks are built on
 * demand.
 */
package com.norvadex.apex.ide.formatting;

import com.intellij.formatting.FormattingModel;
import com.intellij.formatting.FormattingModelBuilder;
import com.intellij.formatting.FormattingModelProvider;
import com.intellij.lang.ASTNode;
import com.intellij.lang.FileASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.formatter.common.AbstractBlock;
import com.norvadex.apex.ApexFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexFormattingModelBuilder implements FormattingModelBuilder {

    private static final Logger LOG = Logger.getInstance("#" + ApexFormattingModelBuilder.class.getName());

    @NotNull
    @Override
    public FormattingModel createModel(@NotNull PsiElement element, @NotNull CodeStyleSettings settings) {
        final PsiFile containingFile = element.getContainingFile();
        final FileASTNode rootNode = containingFile.getNode();
        final AbstractBlock rootBlock = new ApexBlock(rootNode, null, null, settings);
        // The file type is checked only after the root block is built. Logger.assertTrue logs an
        // error when the check fails instead of throwing, so the model is still created.
        LOG.assertTrue(containingFile instanceof ApexFile, "Containing file must be an instanceof " + ApexFile.class.getName());
        return FormattingModelProvider.createFormattingModelForPsiFile(containingFile, rootBlock, settings);
    }

    @Nullable
    @Override
    public TextRange getRangeAffectingIndent(PsiFile file, int offset, ASTNode elementAtOffset) {
        // Returning null reports no range as affecting indentation.
        return null;
    }
}
