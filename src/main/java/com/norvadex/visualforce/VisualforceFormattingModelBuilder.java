/*
 * Formats Visualforce templates on top of the platform's template-language formatting support,
 * which merges template blocks with the blocks of the underlying data language. The builder
 * creates one MyBlock per template node and passes itself as the block factory, so nested template
 * nodes are built again through createTemplateLanguageBlock. Every block reports
 * TEMPLATE_HTML_TEXT as the element type of plain template text, and it gets that type by asking
 * the enclosing builder.
 */
package com.norvadex.visualforce;

import com.intellij.formatting.Alignment;
import com.intellij.formatting.Wrap;
import com.intellij.formatting.templateLanguages.DataLanguageBlockWrapper;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlock;
import com.intellij.formatting.templateLanguages.TemplateLanguageBlockFactory;
import com.intellij.formatting.templateLanguages.TemplateLanguageFormattingModelBuilder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.tree.IElementType;
import com.norvadex.visualforce.expression.lexer.VisualforceElementTypes;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceFormattingModelBuilder extends TemplateLanguageFormattingModelBuilder {

    @Override
    public TemplateLanguageBlock createTemplateLanguageBlock(@NotNull ASTNode node,
                                                             @Nullable Wrap wrap,
                                                             @Nullable Alignment alignment,
                                                             @Nullable List<DataLanguageBlockWrapper> foreignChildren,
                                                             @NotNull CodeStyleSettings codeStyleSettings) {
        // Wrap, alignment and the foreign child blocks are forwarded unchanged, and any of them
        // may be null; the builder itself serves as the factory for child blocks.
        return new VisualforceFormattingModelBuilder.MyBlock(node, wrap, alignment, codeStyleSettings, this, foreignChildren);
    }

    @NotNull
    protected IElementType doGetTemplateTextElementType() {
        return VisualforceElementTypes.TEMPLATE_HTML_TEXT;
    }

    /**
     * This class is not static so that it can reach the enclosing builder and use the builder's
     * single definition of the template text type, instead of keeping a copy of its own.
     */
    private class MyBlock extends TemplateLanguageBlock {
        public MyBlock(@NotNull ASTNode node,
                       @Nullable Wrap wrap,
                       @Nullable Alignment alignment,
                       @NotNull CodeStyleSettings settings,
                       @NotNull TemplateLanguageBlockFactory blockFactory,
                       @Nullable List<DataLanguageBlockWrapper> foreignChildren) {
            super(node, wrap, alignment, blockFactory, settings, foreignChildren);
        }

        @Override
        protected IElementType getTemplateTextElementType() {
            // Delegating here means that overriding doGetTemplateTextElementType in a subclass of
            // the builder also changes what every block reports.
            return VisualforceFormattingModelBuilder.this.doGetTemplateTextElementType();
        }
    }
}
