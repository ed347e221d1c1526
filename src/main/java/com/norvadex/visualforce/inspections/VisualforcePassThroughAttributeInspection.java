/*
 * Checks every attribute on a tag the dialect knows that the provider classifies as a pass-through
 * attribute. It strips the "html-" prefix from the name and looks for an explicitly declared
 * attribute of the tag whose name ends with the remainder, ignoring case. If one exists, the
 * attribute name is marked as an error. Tags without a descriptor are skipped.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlChildRole;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.tags.VisualforcePassThroughAttributeProvider;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class VisualforcePassThroughAttributeInspection extends VisualforceInspectionBase {
    /**
     * Only this constant's length is used here, to cut the prefix off a pass-through name.
     */
    public static final String HTML_PREFIX = "html-";

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        return new XmlElementVisitor() {
            @Override public void visitXmlAttribute(final XmlAttribute attribute) {
                final XmlTag tag = attribute.getParent();

                final SFXmlDialect dialect = getDialect(tag.getProject());
                if (!dialect.hasTag(tag)) {
                    return;
                }

                String attrName = attribute.getName();
                // Attributes that pass this check are treated as beginning with HTML_PREFIX, since
                // the substring below drops that many characters unconditionally.
                if (!VisualforcePassThroughAttributeProvider.isApexPassThrowAttr(attrName, tag)) {
                    return;
                }

                XmlElementDescriptor tagDescr = tag.getDescriptor();
                if (tagDescr == null) {
                    return;
                }

                // For example, "html-style" becomes "style".
                String attrWithoutHtmlPrefix = attrName.substring(HTML_PREFIX.length());
                XmlAttributeDescriptor[] tagExplicitAttributes = tagDescr.getAttributesDescriptors(null);
                boolean conflicts =
                    ContainerUtil.exists(tagExplicitAttributes, d -> StringUtil.endsWithIgnoreCase(d.getName(), attrWithoutHtmlPrefix));

                if (conflicts) {
                    ASTNode attributeNode = attribute.getNode();
                    // The name child is found through the AST so that only the attribute name is
                    // highlighted, not its value. If there is no AST node or name child, nothing
                    // is reported.
                    ASTNode attributeNameNode = attributeNode != null ? XmlChildRole.ATTRIBUTE_NAME_FINDER.findChild(attributeNode) : null;
                    if (attributeNameNode != null) {
                        PsiElement nameElement = attributeNameNode.getPsi();

                        holder.registerProblem(nameElement, VisualforceBundle.getText("pass.through.attribute.conflicts.error"),
                            ProblemHighlightType.ERROR);
                    }
                }
            }
        };
    }

    @Nls
    @NotNull
    public String getDisplayName() {
        return VisualforceBundle.getText("pass.through.attribute.conflicts.display.name");
    }
}
