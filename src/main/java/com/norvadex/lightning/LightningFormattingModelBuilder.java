/*
 * Reuses the Visualforce formatting model builder for Lightning markup, changing only the element
 * type that is treated as template text.
 */
package com.norvadex.lightning;

import com.intellij.psi.tree.IElementType;
import com.norvadex.lightning.expression.lexer.LightningElementTypes;
import com.norvadex.visualforce.VisualforceFormattingModelBuilder;

import org.jetbrains.annotations.NotNull;

public class LightningFormattingModelBuilder extends VisualforceFormattingModelBuilder {

    @NotNull
    @Override
    protected IElementType doGetTemplateTextElementType() {
        return LightningElementTypes.TEMPLATE_HTML_TEXT;
    }
}
