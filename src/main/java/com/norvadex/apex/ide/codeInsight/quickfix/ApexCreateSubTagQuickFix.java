package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;

import java.util.Map;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that adds a child tag with given attributes to an XML tag.
 */
public class ApexCreateSubTagQuickFix extends LocalQuickFixOnPsiElement {

    private String myMessage;
    private String myTagName;
    private Map<String, String> myAttributeMap;

    public ApexCreateSubTagQuickFix(@NotNull XmlTag parentTag, @NotNull String tagName, @NotNull Map<String, String> tagAttributes, @NotNull String message) {
        super(parentTag);
        myTagName = tagName;
        myAttributeMap = tagAttributes;
        myMessage = message;
    }

    @NotNull
    @Override
    public String getText() {
        return myMessage;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        XmlTag parentTag = ObjectUtils.tryCast(startElement, XmlTag.class);
        if (parentTag == null) {
            return;
        }

        // The fix always appends at the end of the parent.
        doCreateSubTag(parentTag, myTagName, myAttributeMap, null);
    }

    /**
     * Creates a subtag within the specified parent tag.
     *
     * @param parentTag     Parent tag to append to
     * @param subTagName    Name of the tag to be created.
     * @param attributeMap  Attributes to be appended onto the created subTag in the form of (AttributeName, AttributeValue)
     * @param insertBefore  The sibling tag to insert this before. Can be null to insert at end of list.
     */
    public static XmlTag doCreateSubTag(@NotNull XmlTag parentTag, @NotNull String subTagName, @NotNull Map<String, String> attributeMap, @Nullable PsiElement insertBefore) {
        // The child is created empty and unattached, so attributes are set before it is inserted.
        XmlTag childTag = parentTag.createChildTag(subTagName, "", null, false);
        // Attributes are applied in the map's iteration order.
        attributeMap.entrySet().forEach(e -> childTag.setAttribute(e.getKey(), e.getValue()));
        if(insertBefore != null) {
            // insertBefore must be a child of parentTag for addBefore to place it.
            parentTag.addBefore(childTag, insertBefore);
        } else {
            parentTag.add(childTag);
        }

        // Postponed formatting is flushed at once so the inserted tag is formatted before callers
        // continue.
        PostprocessReformattingAspect.getInstance(parentTag.getProject()).doPostponedFormatting(parentTag.getContainingFile().getViewProvider());
        // Returns the tag built before insertion; add and addBefore may place a copy into the
        // tree, so this may not be the inserted element.
        return childTag;
    }

    @Nls
    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }
}
