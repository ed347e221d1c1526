package com.norvadex.lightning.tag;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ArrayUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.util.XmlUtil;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.lightning.MetaAbstractLightningComponent;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Describes the tags of a namespace of custom or managed Lightning bundles: one tag per component
 * or application, written with the namespace's prefix (the org's own namespace may use its name
 * as the prefix of the "c" bundles).
 */
public class LightningCustomNSDescriptor implements XmlNSDescriptor {
    private final Project myProject;
    private final MetaApexNamespace myNamespace;
    private final String myNsPrefix;

    public LightningCustomNSDescriptor(@NotNull Project project, @NotNull MetaApexNamespace namespace) {
        // Without a prefix, the namespace's own name is the tag prefix.
        this(project, namespace, namespace.getName());
    }

    public LightningCustomNSDescriptor(@NotNull Project project, @NotNull MetaApexNamespace namespace, @NotNull String nsPrefix) {
        myProject = project;
        myNamespace = namespace;
        myNsPrefix = nsPrefix;
    }

    /**
     * The tag's local name is looked up case-insensitively; the first bundle of that name wins.
     */
    @Nullable
    @Override
    public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
        // A tag with no local name, e.g. just "c:", finds no descriptor.
        String localName = XmlUtil.findLocalNameByQualifiedName(tag.getName());
        if (StringUtil.isEmpty(localName)) {
            return null;
        }
        // Every lookup rebuilds all descriptors of the namespace, so cost grows with the number of
        // types.
        for (XmlElementDescriptor descriptor : getRootElementsDescriptors(null)) {
            if (StringUtil.equalsIgnoreCase(localName, descriptor.getName())) {
                return descriptor;
            }
        }
        return null;
    }

    /**
     * One descriptor per component and application of the namespace, built on every call; events
     * and interfaces are no tags.
     */
    @NotNull
    @Override
    public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
        List<XmlElementDescriptor> descriptors = new ArrayList<>();
        for (MetaApexType type : myNamespace.getTypes()) {
            if (type instanceof MetaAbstractLightningComponent) {
                // Each descriptor points back to this one, so its qualified name uses this prefix.
                descriptors.add(new LightningCustomComponentDescriptor((MetaAbstractLightningComponent) type, this, myProject));
            }
        }
        return descriptors.toArray(XmlElementDescriptor.EMPTY_ARRAY);
    }

    @Override
    public String getName() {
        // The prefix, which may differ from the namespace's name.
        return myNsPrefix;
    }

    @Override
    public String getName(PsiElement context) {
        return getName();
    }

    @Override
    public PsiElement getDeclaration() {
        // No declaration or file backs this namespace; its tags come from the meta types.
        return null;
    }

    @Override
    public Object[] getDependences() {
        return ArrayUtil.EMPTY_OBJECT_ARRAY;
    }

    @Nullable
    @Override
    public XmlFile getDescriptorFile() {
        return null;
    }

    @Override
    public void init(PsiElement element) {
    }
}
