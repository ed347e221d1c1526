package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that sets an attribute of a tag, adding the attribute if the tag has none, e.g.
 * extensible="true" on the root tag of a Lightning component; the text is given by the caller.
 */
public class SetAttributeValueQuickFix extends LocalQuickFixOnPsiElement {
    private final String myAttributeName;
    private final String myValue;
    /**
     * The caller's text serves as both the name and the family name.
     */
    private final String myText;

    public SetAttributeValueQuickFix(@NotNull XmlTag tag, @NotNull String attributeName, @NotNull String value, @NotNull String text) {
        super(tag);
        myAttributeName = attributeName;
        myValue = value;
        myText = text;
    }

    @NotNull
    @Override
    public String getText() {
        return myText;
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    /**
     * An existing attribute of that name gets the new value; otherwise the attribute is added.
     */
    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ((XmlTag) startElement).setAttribute(myAttributeName, myValue);
    }
}
