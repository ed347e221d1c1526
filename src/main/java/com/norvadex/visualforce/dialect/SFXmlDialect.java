package com.norvadex.visualforce.dialect;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.impl.schema.XmlNSDescriptorImpl;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for an XML-based dialect: decides which files and tags belong to it and maps namespace
 * prefixes to schema URIs via getNamespaces().
 */
public abstract class SFXmlDialect {

    /* Determines if a PSI File is available for this dialect */
    public abstract boolean isAvailable4file(PsiFile file);

    /* Determines if an XMLTag should be treated as a tag of this dialect */
    public abstract boolean hasTag(XmlTag tag);

    /* Get a Namespace by its prefix */
    @Nullable
    public SFXmlDialectNamespace findNamespaceByPrefix(String nsPrefix) {
        // Prefix matching ignores case, so "APEX" and "apex" find the same namespace; the first
        // match in array order wins.
        return ContainerUtil.find(getNamespaces(), namespace -> namespace.getNsPrefix().equalsIgnoreCase(nsPrefix));
    }

    /* Get a Namespace by its URI */
    @Nullable
    public SFXmlDialectNamespace findNamespaceByUri(String schemaUri) {
        // URI matching is exact and case-sensitive, unlike the prefix lookup.
        return ContainerUtil.find(getNamespaces(), namespace -> namespace.getSchemaURI().equals(schemaUri));
    }

    /* Get an ElementDescriptor for the XMLTag */
    @Nullable
    public abstract XmlElementDescriptor getDescriptor(XmlTag tag);

    /* Get the nearest parent XMLTag that should be treated as a tag of this dialect */
    @Nullable
    public XmlTag findNearestParentTag(@NotNull XmlTag tag) {
        // Stays null when no ancestor tag belongs to this dialect.
        XmlTag vfNearestParentTag = null;
        // The walk stops at the first non-tag parent, such as the document or file, so it never
        // leaves the tag tree; the tag itself is not tested.
        for (PsiElement parent = tag.getParent(); parent instanceof XmlTag; parent = parent.getParent()) {
            XmlTag parentTag = (XmlTag) parent;
            if (hasTag(parentTag)) {
                vfNearestParentTag = parentTag;
                // Only the nearest matching ancestor is wanted, not the outermost one.
                break;
            }
        }
        return vfNearestParentTag;
    }

    /* Get the namespace prefix for the given Element Descriptor */
    @Nullable
    public String getNSPrefixFor(@NotNull XmlElementDescriptor descriptor) {
        // Descriptors that state their own prefix are trusted directly.
        if (descriptor instanceof SFElementDescriptor) {
            return ((SFElementDescriptor) descriptor).getNSPrefix();
        } else {
            // Otherwise the prefix comes from the schema's default namespace URI; this yields null
            // if the NS descriptor is not a schema-backed XmlNSDescriptorImpl or the URI is not
            // one of this dialect's namespaces.
            return Optional.ofNullable(ObjectUtils.tryCast(descriptor.getNSDescriptor(), XmlNSDescriptorImpl.class))
                    .map(XmlNSDescriptorImpl::getDefaultNamespace)
                    .map(this::findNamespaceByUri)
                    .map(SFXmlDialectNamespace::getNsPrefix)
                    .orElse(null);
        }
    }

    /* Get the namespaces for this dialect */
    public abstract SFXmlDialectNamespace[] getNamespaces();

}
