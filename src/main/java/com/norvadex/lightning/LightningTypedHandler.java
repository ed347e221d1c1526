/*
 * Typed-character handler for Lightning files. It extends the Visualforce handler so that '#' also
 * starts an expression, and it limits itself to files that use the Lightning view provider.
 */
package com.norvadex.lightning;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttributeValue;
import com.norvadex.lightning.expression.LightningFileViewProvider;
import com.norvadex.visualforce.VisualforceTypedHandler;

import org.jetbrains.annotations.NotNull;

public class LightningTypedHandler extends VisualforceTypedHandler {

    @Override
    protected boolean isAvailableFor(@NotNull PsiFile file, int offset) {
        // The offset is ignored, so availability depends only on the file's view provider.
        return file.getViewProvider() instanceof LightningFileViewProvider;
    }

    @Override
    protected boolean isExpressionStartChar(char c) {
        return '#' == c || super.isExpressionStartChar(c);
    }

    //  <aura:attribute name="attr" type="#"/>
    protected static boolean isInsideXmlAttributeValue(PsiFile file, int offset) {
        // This covers both the attribute value element itself and any token nested inside one,
        // such as the "#" typed in the example above.
        PsiElement atOffset = file.findElementAt(offset);
        return atOffset instanceof XmlAttributeValue
                || PsiTreeUtil.getParentOfType(atOffset, XmlAttributeValue.class) != null;
    }
}
