/*
 * Flags attributes of Visualforce tags whose schema type is an expression but whose value is not
 * written as a complete formula expression. The attribute's descriptor leads to its declaring
 * schema tag, and that tag's type attribute decides whether the check applies. The value is then
 * matched against the expression pattern, and a mismatch is highlighted with a message that names
 * the attribute and the tag.
 */
package com.norvadex.visualforce.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.xml.XmlAttributeDescriptor;
import com.norvadex.visualforce.VisualforceBundle;
import com.norvadex.visualforce.VisualforceUtil;

import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class VisualforceWrongAttributeTypeInspection extends VisualforceInspectionBase {
    private static final String EXPRESSION_TYPE = "tns:expression";
    /**
     * Because matches() must fit the whole value, "{!Account.Name}" passes while "Name:
     * {!Account.Name}" fails.
     */
    private static final Pattern EXPRESSION_PATTERN = Pattern.compile("\\{!.*\\}");

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull ProblemsHolder holder, boolean onTheFly) {
        return new XmlElementVisitor() {
            @Override
            public void visitXmlAttribute(XmlAttribute attribute) {
                XmlTag enclosingTag = attribute.getParent();
                XmlAttributeDescriptor attrDescriptor = attribute.getDescriptor();
                if (attrDescriptor == null || !VisualforceUtil.isVisualforceTag(enclosingTag)) {
                    return;
                }
                // A declaration that is not an XML tag gives a null type, and the equality check
                // below then skips it.
                XmlTag attrDescriptorDeclaration = ObjectUtils.tryCast(attrDescriptor.getDeclaration(), XmlTag.class);
                String typeAttrValue = attrDescriptorDeclaration != null
                        ? attrDescriptorDeclaration.getAttributeValue("type")
                        : null;

                if (!EXPRESSION_TYPE.equals(typeAttrValue)) {
                    return;
                }

                XmlAttributeValue attributeValue = attribute.getValueElement();
                // An attribute with no value element is not reported.
                if (attributeValue != null && !EXPRESSION_PATTERN.matcher(attributeValue.getValue()).matches()) {
                    String message = VisualforceBundle.getText("formula.expression.is.expected",
                            attribute.getName(), enclosingTag.getName());

                    holder.registerProblem(attributeValue, attribute.getValueTextRange(), message);
                }
            }
        };
    }
}
