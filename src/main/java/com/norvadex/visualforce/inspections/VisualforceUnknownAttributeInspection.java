/*
 * Reports attributes on dialect-known Visualforce tags that the tag's descriptor does not declare,
 * and highlights the attribute name as an unknown symbol. The visitor applies its filters in
 * order: the tag must belong to the dialect, its descriptor must not be abstract, the descriptor
 * must not resolve the attribute, and the name node must exist and have non-empty text. Quick
 * fixes are requested only when the tag's prefix maps to a dynamic dialect namespace.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import org.jetbrains.annotations.NotNull;

/**
 * Intellij inspection constantly examining an XML attribute names
 */
public class VisualforceUnknownAttributeInspection extends VisualforceInspectionBase {
    /**
     * Splits the prefix from the local name in tag names such as "apex:page".
     */
    protected static final String XML_NAMESPACE_SEPARATOR = ":";

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean onTheFly) {
        return new XmlElementVisitor() {
            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                XmlTag parentTag = attribute.getParent();
                SFXmlDialect dialect = getDialect(parentTag.getProject());
                if (!dialect.hasTag(parentTag)) {
                    return;
                }

                XmlElementDescriptor parentTagDescriptor = parentTag.getDescriptor();
                // An abstract descriptor cannot tell which attributes are valid, so nothing is
                // reported for such tags.
                if (VisualforceUtil.isAbstractDescriptor(parentTagDescriptor)) {
                    return;
                }

                // A non-null descriptor means the tag declares this attribute, so there is nothing
                // to report.
                XmlAttributeDescriptor attributeDescriptor = parentTagDescriptor.getAttributeDescriptor(attribute);
                if (attributeDescriptor != null) {
                    return;
                }

                ASTNode attributeNameNode = VisualforceUtil.getAttributeNameNode(attribute);
                if (attributeNameNode == null) {
                    return;
                }

                PsiElement nameElement = attributeNameNode.getPsi();
                // A name with no text has nothing to highlight, so it is skipped.
                if (nameElement.getTextLength() <= 0) {
                    return;
                }

                String attributeName = attribute.getName();
                String message = getErrorMessage(attributeName);

                String parentTagName = parentTag.getName();
                // For "apex:page" the separator is at index 4, which gives the prefix "apex"; a
                // name without a prefix yields -1 and so no namespace.
                int endOfXmlNsInParent = parentTagName.indexOf(XML_NAMESPACE_SEPARATOR);
                SFXmlDialectNamespace sfXmlNs = endOfXmlNsInParent != -1 ?
                        dialect.findNamespaceByPrefix(parentTagName.substring(0, endOfXmlNsInParent)) : null;

                // Only tags in dynamic namespaces ask for fixes; every other tag gets the shared
                // empty array.
                LocalQuickFix[] quickFixes = sfXmlNs != null && sfXmlNs.isDynamic()
                        ? getQuickFixes(parentTag, attributeName)
                        : LocalQuickFix.EMPTY_ARRAY;

                holder.registerProblem(nameElement,
                        message,
                        ProblemHighlightType.LIKE_UNKNOWN_SYMBOL, quickFixes);
            }
        };
    }

    protected String getErrorMessage(String attributeName) {
        return VisualforceBundle.getText("unknown.visualforce.tag.attribute", attributeName);
    }

    /**
     * Supplies fixes for unknown attributes on tags in dynamic namespaces; this implementation
     * offers none, and because it is protected a subclass can override it.
     */
    @NotNull
    protected LocalQuickFix[] getQuickFixes(@NotNull XmlTag parentTag, @NotNull String attributeName) {
        return LocalQuickFix.EMPTY_ARRAY;
    }
}
