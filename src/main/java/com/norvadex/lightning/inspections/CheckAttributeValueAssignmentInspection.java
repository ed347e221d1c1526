/*
 * Reports Lightning markup attribute values whose embedded expression type cannot be assigned to
 * the type the attribute expects. For each attribute value in a file the Lightning dialect
 * handles, findMetaLightningAttribute resolves the expected Apex type. AttributeTypeHelper then
 * types the value's OuterLanguageElement child. A mismatch is registered over the value's text
 * range. Values with no resolvable expected type or no embedded expression are skipped without a
 * report.
 */
package com.norvadex.lightning.inspections;

import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.project.Project;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.lightning.LightningXmlDialect;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.AttributeTypeHelper;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.inspections.VisualforceInspectionBase;

import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CheckAttributeValueAssignmentInspection extends VisualforceInspectionBase {
    @Override
    protected SFXmlDialect getDialect(@NotNull Project project) {
        return LightningXmlDialect.getInstance(project);
    }

    @Override
    protected PsiElementVisitor doBuildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
        return new XmlElementVisitor() {
            public void visitXmlAttributeValue(XmlAttributeValue value) {
                Project project = value.getProject();
                // Files outside the Lightning dialect are ignored, so the visitor does nothing in
                // unrelated XML.
                if (!CheckAttributeValueAssignmentInspection.this.getDialect(project).isAvailable4file(value.getContainingFile())) {
                    return;
                }

                MetaApexType expectedType = CheckAttributeValueAssignmentInspection.findMetaLightningAttribute(value);
                if (expectedType == null) {
                    return;
                }

                // Only values that contain an embedded expression are checked; text with no
                // OuterLanguageElement child, such as a plain literal, is skipped.
                OuterLanguageElement outerElement = PsiTreeUtil.findChildOfType(value, OuterLanguageElement.class);
                if (outerElement == null) {
                    return;
                }

                MetaApexType currentType = (new AttributeTypeHelper(project)).calculateTypeFromExpression(outerElement);
                if (!expectedType.isAssignableFrom(currentType)) {
                    String message = ApexBundle.getText("illegal.assignment.error", currentType.getQualifiedName(), expectedType.getQualifiedName());
                    // The range from ElementManipulators covers the value text, so the highlight
                    // sits on the value rather than on the whole attribute.
                    holder.registerProblem(value, ElementManipulators.getValueTextRange(value), message);
                }
            }
        };
    }

    /**
     * Chooses where the expected type comes from by tag and attribute name, compared
     * case-insensitively. In aura:set, value takes the type of the attribute named by the sibling
     * attribute reference. In aura:attribute, default takes the type named in the type attribute.
     * Any other attribute resolves its own reference to a Lightning attribute declaration. The
     * declaration found is converted to a MetaApexType by the meta adapter manager; null means no
     * type could be found.
     */
    @Nullable
    private static MetaApexType findMetaLightningAttribute(@NotNull XmlAttributeValue value) {
        XmlAttribute attribute = PsiTreeUtil.getParentOfType(value, XmlAttribute.class);
        XmlTag tag = attribute == null ? null : attribute.getParent();
        if (attribute == null || tag == null) {
            return null;
        }

        String tagName = tag.getName();
        String attributeName = attribute.getName();

        ApexPsiTypeDeclaration type;
        if ("aura:set".equalsIgnoreCase(tagName) && "value".equalsIgnoreCase(attributeName)) {
            XmlAttribute attrAttribute = tag.getAttribute("attribute");
            // If aura:set has no attribute attribute, there is nothing to resolve against, so the
            // type stays null.
            type = attrAttribute == null ? null : getTypeFromAttributeReferencedElement(attrAttribute.getValueElement());

        } else if ("aura:attribute".equalsIgnoreCase(tagName) && "default".equalsIgnoreCase(attributeName)) {
            type = getTypeFromAttributeDeclaration(tag);

        } else {
            type = getTypeFromAttributeReferencedElement(attribute);
        }

        return type == null ? null : ApexPsiMetaAdapterManager.getInstance(value.getProject()).adoptType(type);
    }

    /**
     * Each step can yield null: no element, no reference, an unresolved reference, or a target
     * that is not an ApexPsiLightningAttribute. Any such step makes the result null instead of
     * throwing.
     */
    private static ApexPsiTypeDeclaration getTypeFromAttributeReferencedElement(PsiElement elementWithReference) {
        return Optional.ofNullable(elementWithReference)
                .map(element -> element.getReference())
                .map(ref -> ref.resolve())
                .map(psiElement -> ObjectUtils.tryCast(psiElement, ApexPsiLightningAttribute.class))
                .map(lightningAttribute -> lightningAttribute.getTypeClass())
                .orElse(null);
    }

    /**
     * Resolves the reference inside an aura:attribute tag's type value to a declaration. A missing
     * type attribute, or a target that is not an ApexPsiTypeDeclaration, gives null.
     */
    private static ApexPsiTypeDeclaration getTypeFromAttributeDeclaration(@NotNull XmlTag tag) {
        return Optional.ofNullable(tag.getAttribute("type"))
                .map(attr -> attr.getValueElement())
                .map(element -> element.getReference())
                .map(ref -> ref.resolve())
                .map(psiElement -> ObjectUtils.tryCast(psiElement, ApexPsiTypeDeclaration.class))
                .orElse(null);
    }

    @Nls
    @NotNull
    public String getDisplayName() {
        return ApexBundle.getText("check.attribute.value.assignment.name");
    }
}
