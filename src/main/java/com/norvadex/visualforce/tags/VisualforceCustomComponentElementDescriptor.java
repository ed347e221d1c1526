/*
 * Describes one custom component from the org as an XML element, so that tags written with the "c"
 * prefix can be resolved, completed and checked. Attribute descriptors come from the component's
 * metadata and are rebuilt on each call. Allowed children come from the descriptor of the
 * document's root tag, so a custom component accepts the same children as the page root. Child and
 * attribute lookups search those lists and ignore case. The content type depends on whether the
 * component declares a body tag.
 */
package com.norvadex.visualforce.tags;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlNSDescriptor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.components.MetaDynamicComponentAttribute;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.dialect.SFDynamicElementDescriptor;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes a custom Component in the "c" namespace
 */
public class VisualforceCustomComponentElementDescriptor implements SFDynamicElementDescriptor {
    private final MetaDynamicComponent myComponent;
    private final XmlNSDescriptor myNSDescriptor;
    private final Project myProject;
    /**
     * Set by createDialect and used only to read each candidate child descriptor's prefix when
     * matching child tags.
     */
    private final SFXmlDialect myDialect;

    public VisualforceCustomComponentElementDescriptor(@NotNull MetaDynamicComponent component, @NotNull XmlNSDescriptor descriptor, @NotNull Project project) {
        myComponent = component;
        myNSDescriptor = descriptor;
        myProject = project;
        // createDialect runs inside the constructor, so an override runs before the subclass's own
        // fields are assigned and must not read them.
        myDialect = createDialect();
    }

    protected SFXmlDialect createDialect() {
        return VisualforceXmlDialect.INSTANCE;
    }

    @NotNull @Override public String getNSPrefix() {
        return VisualforceNamespace.C.getNsPrefix();
    }

    @NotNull @Override public MetaDynamicComponent getDynamicComponent() {
        return myComponent;
    }

    @Override public XmlNSDescriptor getNSDescriptor() {
        return myNSDescriptor;
    }

    @Override public PsiElement getDeclaration() {
        // The metadata component is turned into a PSI-backed type by the project's adapter
        // manager, and that type's navigation element is the declaration target.
        return ApexPsiMetaAdapterManager.getInstance(myProject).adoptType(myComponent).getNavigationElement();
    }

    @Override public String getName() {
        return myComponent.getName();
    }

    @Override public String getName(PsiElement context) {
        return getName();
    }

    @Override public String getDefaultName() {
        return getName();
    }

    @Override public String getQualifiedName() {
        // For example, a component named "myWidget" gives the C prefix, a colon, then "myWidget".
        return VisualforceNamespace.C.getNsPrefix() + ":" + getName();
    }

    /**
     * Children are taken from the document's root tag, not from this component. A missing
     * document, root tag or root descriptor at any step gives an empty array.
     */
    @Override public XmlElementDescriptor[] getElementsDescriptors(final XmlTag context) {
        final XmlDocument document = PsiTreeUtil.getParentOfType(context, XmlDocument.class);
        final XmlTag rootTag = document != null ? document.getRootTag() : null;
        final XmlElementDescriptor rootTagDescriptor = rootTag != null ? rootTag.getDescriptor() : null;
        return rootTagDescriptor != null ? rootTagDescriptor.getElementsDescriptors(rootTag) : XmlElementDescriptor.EMPTY_ARRAY;
    }

    /**
     * The candidate list is rebuilt on every call. A candidate matches when its dialect prefix and
     * its name equal the child's prefix and local name, both ignoring case. The first match is
     * returned, or null if none match.
     */
    @Nullable @Override public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
        return ContainerUtil.find(getElementsDescriptors(contextTag), currentDescriptor -> {
            boolean namespaceMatches = StringUtil.equalsIgnoreCase(myDialect.getNSPrefixFor(currentDescriptor), childTag.getNamespacePrefix());
            boolean nameMatches = StringUtil.equalsIgnoreCase(currentDescriptor.getName(), childTag.getLocalName());
            return namespaceMatches && nameMatches;
        });
    }

    @Override public XmlAttributeDescriptor[] getAttributesDescriptors(@Nullable XmlTag context) {
        // The context tag is ignored. Each call wraps every metadata attribute in a new
        // descriptor, so results are not cached and the instances differ between calls.
        return ContainerUtil.map2Array(myComponent.getAttributes(), XmlAttributeDescriptor.class, it -> new VisualforceComponentAttributeDescriptor(myProject, it));
    }

    @Nullable @Override public XmlAttributeDescriptor getAttributeDescriptor(@NonNls String attributeName, @Nullable XmlTag context) {
        // Names are compared ignoring case, so "Value" and "value" find the same descriptor. The
        // first match wins, and null means the component has no such attribute.
        return ContainerUtil.find(getAttributesDescriptors(context), descriptor -> StringUtil.equalsIgnoreCase(attributeName, descriptor.getName()));
    }

    @Nullable @Override public XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attr) {
        // The attribute's parent tag serves as the context, though the lookup above does not use
        // it.
        return getAttributeDescriptor(attr.getName(), attr.getParent());
    }

    @Nullable @Override public XmlElementsGroup getTopGroup() {
        return null;
    }

    @Override public int getContentType() {
        // A component with a body tag allows mixed text and tag content. Without one, the tag must
        // be empty.
        return myComponent.hasComponentBodyTag() ? CONTENT_TYPE_MIXED : CONTENT_TYPE_EMPTY;
    }

    @Nullable @Override public String getDefaultValue() {
        return null;
    }

    @Override public void init(PsiElement element) {
    }

    @Override public Object[] getDependences() {
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Override public String toString() {
        // Produces the name, then the C namespace's schema URI in parentheses.
        return getName() + " (" + VisualforceNamespace.C.getSchemaURI() + ")";
    }
}
