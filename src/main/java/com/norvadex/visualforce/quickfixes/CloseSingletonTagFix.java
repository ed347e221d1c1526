package com.norvadex.visualforce.quickfixes;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiEditorUtil;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.ObjectUtils;
import com.norvadex.visualforce.VisualforceBundle;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that turns an open tag into a self-closing one by inserting "/" before its start tag's closing ">".
 */
public class CloseSingletonTagFix extends LocalQuickFixOnPsiElement {

    public CloseSingletonTagFix(@NotNull XmlToken tagName) {
        super(tagName);
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The fix is skipped when the stored element is no longer an XML token.
        XmlToken tagName = ObjectUtils.tryCast(startElement, XmlToken.class);
        if (tagName != null) {
            closeSingletonTag(tagName);
        }

    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        // Family name equals the text, so fixes of this kind group under one label.
        return getText();
    }

    @NotNull
    public String getText() {
        return VisualforceBundle.getText("close.singleton.tag.quickfix.text");
    }

    public static void closeSingletonTag(@NotNull XmlToken tagName) {
        // Without an editor showing the file nothing is changed.
        final Editor editor = PsiEditorUtil.Service.getInstance().findEditorByPsiElement(tagName);
        if (editor != null) {
            // Insert "/" right before the start tag's closing ">", or right after the tag name when only the name is
            // there yet (as the completion's insert handler leaves it)
            ASTNode tagEnd = tagName.getParent().getNode().findChildByType(XmlTokenType.XML_TAG_END);
            final int offset = tagEnd != null ? tagEnd.getStartOffset() : tagName.getTextRange().getEndOffset();
            // Document changes must run inside a write command so they are undoable and allowed by
            // the platform.
            new WriteCommandAction.Simple(tagName.getProject()) {
                protected void run() throws Throwable {
                    editor.getDocument().replaceString(offset, offset, "/");
                }
            }.execute();
        }

    }
}
