/*
 * Offers the attributes of the Visualforce component being edited as members for unqualified
 * references inside Visualforce files. isAvailableFor decides whether the provider applies.
 * getMembers maps the current file's name to a component meta type, adapts it into a PSI dynamic
 * component and turns each of its attributes into an AttributeMember. Each member points at the
 * name attribute of the attribute's declaring XML tag and answers quick documentation, completion
 * and navigation from the wrapped component attribute.
 */
package com.norvadex.visualforce.resolve;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.documentation.ApexDocumentationProvider;
import com.norvadex.apex.psi.ApexPsiDynamicComponent;
import com.norvadex.apex.psi.ApexPsiDynamicComponentAttribute;
import com.norvadex.apex.psi.ApexPsiEntityReference;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.resolve.BaseTypedElementImplicitMembersProvider;
import com.norvadex.apex.psi.resolve.ImplicitMembersProvider;
import com.norvadex.salesforce.client.impl.NewDynamicComponentMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.VisualforceUtil;

import icons.ApexGrammarIcons;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualforceComponentAttributeProvider extends BaseTypedElementImplicitMembersProvider {

    @Override
    public boolean isAvailableFor(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        // Component attributes are only offered when the reference has no qualifier type.
        if (qualifierType != null) return false;
        ApexPsiEntityReference entityRef = ref instanceof ApexPsiEntityReference ? (ApexPsiEntityReference) ref : null;
        return entityRef != null && VisualforceUtil.isVisualforceFile(entityRef.getContainingFile());
    }

    @NotNull
    @Override
    protected List<? extends PsiNamedElement> getMembers(@NotNull PsiReference ref, @Nullable ApexPsiTypeDeclaration qualifierType) {
        Project project = ref.getElement().getProject();
        // Any step can come up empty, and the chain then ends with an empty list: no containing
        // file, no component whose name matches the file name, an adapted type that is not a
        // dynamic component, or no attributes. For example a file named myHeader.component gives
        // myHeader, which matches a component named MyHeader because the comparison ignores case.
        return Optional.ofNullable(ref.getElement().getContainingFile())
                .map(file -> FileUtilRt.getNameWithoutExtension(file.getName()))
                .map(compName -> ContainerUtil.find(getAllComponents(project), component -> StringUtil.equalsIgnoreCase(compName, component.getName())))
                .map(type -> ApexPsiMetaAdapterManager.getInstance(project).adoptType(type))
                .map(psiType -> ObjectUtils.tryCast(psiType, ApexPsiDynamicComponent.class))
                .map(ApexPsiDynamicComponent::getAttributes)
                .map(attributes -> ContainerUtil.mapNotNull(attributes, attr -> createAttributeMember(attr)))
                .orElse(Collections.emptyList());
    }

    @NotNull
    private static List<MetaApexType> getAllComponents(Project project) {
        return NewDynamicComponentMetaManager.getInstance(project).getAllTypes();
    }

    @Nullable
    private static AttributeMember createAttributeMember(@NotNull ApexPsiDynamicComponentAttribute psiAttr) {
        // An attribute becomes a member only when its declaration tag exists and has a name
        // attribute with a value element; otherwise null is returned and mapNotNull in getMembers
        // drops it.
        XmlTag declarationTag = psiAttr.getDeclarationTag();
        XmlAttribute attr = declarationTag != null ? declarationTag.getAttribute("name") : null;
        XmlAttributeValue attrValueElement = attr != null ? attr.getValueElement() : null;
        return attr != null && attrValueElement != null ? new AttributeMember(attr, attrValueElement, psiAttr) : null;
    }

    static class AttributeMember extends ImplicitMembersProvider.XmlAttrBasedMember {

        /**
         * Typed reference to the wrapped component attribute, used for the documentation, lookup,
         * name and navigation answers below.
         */
        private ApexPsiDynamicComponentAttribute myDelegate;

        protected AttributeMember(@NotNull XmlAttribute attr, @NotNull XmlAttributeValue attrValue, @NotNull ApexPsiDynamicComponentAttribute delegate) {
            super(attr, attrValue, delegate);
            myDelegate = delegate;
        }

        @Nullable
        @Override
        public String getQuickDocInfo() {
            // Builds four lines: whether the attribute is required, its owner and its type
            // rendered as declaration links, and the attribute name.
            StringBuilder builder = new StringBuilder();

            builder.append("<i>Required</i>: ").append(myDelegate.isRequired());
            builder.append("\n");
            builder.append("<i>Owner</i>:")
                   .append(ApexDocumentationProvider.generateDeclarationHrefs(myDelegate.getOwner().getName()));
            builder.append("\n");
            builder.append("<i>Type</i>:")
                   .append(ApexDocumentationProvider.generateDeclarationHrefs(myDelegate.getTypeClassName()));
            builder.append("\n");
            builder.append("Attribute:").append(getName());

            return builder.toString();
        }

        @Nullable
        @Override
        public TextAttributesKey getTextAttributesKey() {
            // No highlighting key is supplied for attribute members.
            return null;
        }

        @NotNull
        @Override
        public LookupElement getLookupElement() {
            // The completion item is built from the wrapped attribute, shows its type name with
            // the property icon, and is given an explicit priority of 1501 in the completion
            // ordering.
            LookupElementBuilder builder = LookupElementBuilder.create(myDelegate)
                                                               .withTypeText(myDelegate.getTypeClassName())
                                                               .withIcon(ApexGrammarIcons.Property_logo);
            return PrioritizedLookupElement.withPriority(builder, 1501);
        }

        @NotNull
        @Override
        public String getName() {
            // Name and navigation both come from the wrapped attribute rather than from the XML
            // attribute passed to the superclass.
            return myDelegate.getName();
        }

        @NotNull
        @Override
        public PsiElement getNavigationElement() {
            return myDelegate.getNavigationElement();
        }
    }
}
