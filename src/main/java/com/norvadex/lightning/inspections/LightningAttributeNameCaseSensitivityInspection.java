/*
 * Flags attribute names on Lightning dialect tags that match a declared attribute only when case
 * is ignored. For each attribute, the visitor gets the declared descriptor through the parent
 * tag's descriptor. It skips exact matches and the aura:id descriptor. For a case-only mismatch it
 * registers a problem on the attribute's name node. getMessage builds an HTML message that colours
 * each differing character in both names.
 */
package com.norvadex.lightning.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ui.UIUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.ApexBundle;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.lightning.tag.AuraIdAttributeDescriptor;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceInspectionBase;

import org.jetbrains.annotations.NotNull;

public class LightningAttributeNameCaseSensitivityInspection extends VisualforceInspectionBase {
    /**
     * Set once at class load: a lighter red under the Darcula theme and plain red otherwise.
     */
    private static final String MISMATCH_COLOR = UIUtil.isUnderDarcula() ? "ff6464" : "red";

    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean onTheFly) {
        return new XmlElementVisitor() {
            public void visitXmlAttribute(XmlAttribute attribute) {
                XmlTag parentTag = attribute.getParent();
                SFXmlDialect dialect = LightningAttributeNameCaseSensitivityInspection.this.getDialect(parentTag.getProject());

                XmlElementDescriptor parentTagDescriptor = parentTag.getDescriptor();
                // Tags outside the dialect, tags without descriptors and abstract descriptors are
                // skipped, so only concrete descriptors drive the check.
                if (dialect.hasTag(parentTag) && parentTagDescriptor != null && !VisualforceUtil.isAbstractDescriptor(parentTagDescriptor)) {
                    XmlAttributeDescriptor attributeDescriptor = parentTagDescriptor.getAttributeDescriptor(attribute);
                    if (attributeDescriptor != null && attributeDescriptor != AuraIdAttributeDescriptor.INSTANCE) {
                        String expectedName = attributeDescriptor.getName();
                        String actualName = attribute.getName();
                        if (StringUtil.equals(expectedName, actualName)) {
                            return;
                        }

                        if (StringUtil.equalsIgnoreCase(expectedName, actualName)) {
                            ASTNode attributeNameNode = LightningUtil.getAttributeNameNode(attribute);
                            // Equal lengths ensure that getMessage, which indexes expectedName by
                            // actualName's positions, never reads past the end of expectedName.
                            if (attributeNameNode != null && expectedName.length() == actualName.length()) {
                                String message = LightningAttributeNameCaseSensitivityInspection.getMessage("Attribute", expectedName, actualName);
                                holder.registerProblem(attributeNameNode.getPsi(), message);
                                return;
                            }
                        }
                    }
                }
            }
        };
    }

    @NotNull
    protected static String getMessage(@NotNull String elementName, @NotNull String expectedName, @NotNull String actualName) {
        StringBuilder expectedNameBuilder = new StringBuilder();
        StringBuilder actualNameBuilder = new StringBuilder();

        for (int index = 0; index < actualName.length(); ++index) {
            char charAtIndexInActualName = actualName.charAt(index);
            char charAtIndexInExpectedName = expectedName.charAt(index);
            boolean caseMatched = charAtIndexInExpectedName == charAtIndexInActualName;
            expectedNameBuilder.append(caseMatched ? charAtIndexInExpectedName : surroundWithErrorFont(charAtIndexInExpectedName));
            actualNameBuilder.append(caseMatched ? charAtIndexInActualName : surroundWithErrorFont(charAtIndexInActualName));
        }

        // The html wrapper makes the font tags render as markup rather than literal text in the
        // problem description.
        return "<html>" + ApexBundle.getText("wrong.name.case.error", elementName, expectedNameBuilder.toString(), actualNameBuilder.toString()) + "</html>";
    }

    @NotNull
    private static String surroundWithErrorFont(char letter) {
        return "<font color=\"" + MISMATCH_COLOR + "\">" + letter + "</font>";
    }
}
