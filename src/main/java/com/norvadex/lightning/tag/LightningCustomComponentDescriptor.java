/*
 * XML element descriptor that gives the editor a component's tag name, qualified name, attributes
 * and allowed children, computed from the component metadata on each call. The namespace
 * descriptor supplies the prefix, and the project serves the meta adapter for navigation and the
 * attribute descriptors. Attributes come from the whole inheritance chain when the component is a
 * MetaLightningComponent, else from its own list. Child tags are borrowed from whatever descriptor
 * the document's root tag has.
 */
package com.norvadex.lightning.tag;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlNSDescriptor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.lightning.meta.MetaLightningMemberSearcher;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;
import com.norvadex.visualforce.tags.VisualforceComponentAttributeDescriptor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes the tag of a custom or managed Lightning component or application, e.g. "c:accountCard":
 * its attributes are the bundle's own and those of its super components.
 */
public class LightningCustomComponentDescriptor implements XmlElementDescriptor {
    private final MetaAbstractLightningComponent myComponent;
    /**
     * Gives the prefix for getQualifiedName and is handed back by getNSDescriptor.
     */
    private final XmlNSDescriptor myNSDescriptor;
    /**
     * Needed both by the meta adapter manager and by each attribute descriptor.
     */
    private final Project myProject;

    public LightningCustomComponentDescriptor(@NotNull MetaAbstractLightningComponent component, @NotNull XmlNSDescriptor nsDescriptor,
                                              @NotNull Project project) {
        myComponent = component;
        myNSDescriptor = nsDescriptor;
        myProject = project;
    }

    @NotNull
    public MetaAbstractLightningComponent getComponent() {
        return myComponent;
    }

    /**
     * Navigation goes to the bundle that the meta adapter produces for the component.
     */
    @Override
    public PsiElement getDeclaration() {
        // The adapted type's navigation element is returned without a null check, so the adapter
        // must produce a type for every component.
        return ApexPsiMetaAdapterManager.getInstance(myProject).adoptType(myComponent).getNavigationElement();
    }

    @Override
    public String getName() {
        return myComponent.getName();
    }

    @Override
    public String getName(PsiElement context) {
        return getName();
    }

    @Override
    public String getDefaultName() {
        return getName();
    }

    @Override
    public String getQualifiedName() {
        // With namespace prefix "c" and name "accountCard" this gives "c:accountCard".
        return myNSDescriptor.getName() + ":" + getName();
    }

    /**
     * Allowed children are whatever the document's root tag allows, as for any body markup.
     */
    @Override
    public XmlElementDescriptor[] getElementsDescriptors(XmlTag context) {
        XmlDocument document = PsiTreeUtil.getParentOfType(context, XmlDocument.class);
        XmlTag rootTag = document != null ? document.getRootTag() : null;
        XmlElementDescriptor rootDescriptor = rootTag != null ? rootTag.getDescriptor() : null;
        // Any missing link, whether no document, no root tag or a root tag without a descriptor,
        // yields an empty array instead of null.
        return rootDescriptor != null ? rootDescriptor.getElementsDescriptors(rootTag) : XmlElementDescriptor.EMPTY_ARRAY;
    }

    @Nullable
    @Override
    public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
        for (XmlElementDescriptor descriptor : getElementsDescriptors(contextTag)) {
            // Only the child's local name is compared, ignoring case, so a descriptor named "div"
            // matches a "DIV" child; the first match wins.
            if (StringUtil.equalsIgnoreCase(descriptor.getName(), childTag.getLocalName())) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * One descriptor per attribute, the component's own first; an attribute a super component
     * declares again under the same name is listed once.
     */
    @Override
    public XmlAttributeDescriptor[] getAttributesDescriptors(@Nullable XmlTag context) {
        List<XmlAttributeDescriptor> descriptors = new ArrayList<>();
        for (MetaLightningAttribute attribute : getAllAttributes()) {
            // A new descriptor is built per attribute on every call; nothing is cached, so
            // repeated lookups rebuild the list.
            descriptors.add(new VisualforceComponentAttributeDescriptor(myProject, attribute));
        }
        return descriptors.toArray(XmlAttributeDescriptor.EMPTY);
    }

    @NotNull
    private Collection<MetaLightningAttribute> getAllAttributes() {
        // Only this kind walks super components through the searcher; any other component falls
        // back to its own attributes below.
        if (myComponent instanceof MetaLightningComponent) {
            MetaLightningMemberSearcher searcher = new MetaLightningMemberSearcher();
            searcher.walkInheritanceChain((MetaLightningComponent) myComponent);
            return searcher.getAttributes();
        }
        return myComponent.getAttributes();
    }

    @Nullable
    @Override
    public XmlAttributeDescriptor getAttributeDescriptor(@NonNls String attributeName, @Nullable XmlTag context) {
        // Each lookup rebuilds the full list and scans it, ignoring case, so "Label" finds an
        // attribute named "label".
        for (XmlAttributeDescriptor descriptor : getAttributesDescriptors(context)) {
            if (StringUtil.equalsIgnoreCase(attributeName, descriptor.getName())) {
                return descriptor;
            }
        }
        return null;
    }

    @Nullable
    @Override
    public XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute) {
        // The attribute's parent tag serves as the context for the lookup.
        return getAttributeDescriptor(attribute.getName(), attribute.getParent());
    }

    @Override
    public XmlNSDescriptor getNSDescriptor() {
        return myNSDescriptor;
    }

    @Nullable
    @Override
    public XmlElementsGroup getTopGroup() {
        // No content model group is given, so children are judged only by getElementsDescriptors.
        return null;
    }

    /**
     * Any component tag may hold a body.
     */
    @Override
    public int getContentType() {
        // Mixed content allows both text and child tags in the body.
        return CONTENT_TYPE_MIXED;
    }

    @Nullable
    @Override
    public String getDefaultValue() {
        return null;
    }

    /**
     * Nothing to set up, since every answer is computed from the fields given to the constructor.
     */
    @Override
    public void init(PsiElement element) {
    }

    @Override
    public Object[] getDependences() {
        // An empty dependency array is returned.
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Override
    public String toString() {
        // Printing shows the qualified tag name, e.g. "c:accountCard".
        return getQualifiedName();
    }
}
