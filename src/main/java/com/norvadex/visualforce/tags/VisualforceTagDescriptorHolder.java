/*
 * Resolves element descriptors for dialect tags and caches one namespace descriptor per dialect
 * namespace. A tag lookup first checks that the dialect owns the tag and that its prefix maps to a
 * namespace. It then asks enclosing dialect tags with builtin descriptors for a child descriptor,
 * and falls back to the namespace descriptor only when no parent answers with the same prefix.
 * Namespace descriptors come from a schema file found through the external resource registry or,
 * for dynamic namespaces, from a custom-components descriptor, each held in a cached value reset
 * on out-of-code-block PSI changes. The listing methods walk each namespace's root descriptors
 * down through their children.
 */
package com.norvadex.visualforce.tags;

import com.intellij.javaee.ExternalResourceManager;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.impl.schema.XmlNSDescriptorImpl;
import com.norvadex.visualforce.VisualforceNamespace;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;
import com.norvadex.visualforce.dialect.VisualforceXmlDialect;

import gnu.trove.THashMap;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds cached namespace descriptors for the VisualForce dialect tags
 */
public class VisualforceTagDescriptorHolder {

    /**
     * Guards the map below, which is not thread-safe; every access to it happens inside the
     * synchronized block in tryGetOrCreateNSDescriptorFor.
     */
    private final Object myNSDescriptorsMapLock = new Object();
    /**
     * Entries are created lazily and never removed; the cached value itself recomputes after PSI
     * changes.
     */
    private final Map<SFXmlDialectNamespace, CachedValue<XmlNSDescriptor>> myNamespace2NSDescriptorMap = new THashMap<>();

    private final @NotNull SFXmlDialect myDialect;
    private final Project myProject;

    /**
     * Project-level service lookup, so the descriptor cache is shared per project.
     */
    public static VisualforceTagDescriptorHolder getVisualforceInstance(@NotNull Project project) {
        return ServiceManager.getService(project, VisualforceTagDescriptorHolder.class);
    }

    /**
     * Fixes the dialect to the Visualforce one; subclasses pass another dialect through the
     * protected constructor.
     */
    public VisualforceTagDescriptorHolder(@NotNull Project project) {
        this(new VisualforceXmlDialect(), project);
    }

    protected VisualforceTagDescriptorHolder(@NotNull SFXmlDialect dialect, @NotNull Project project) {
        myDialect = dialect;
        myProject = project;
    }

    @Nullable
    public XmlElementDescriptor getDescriptor(@NotNull XmlTag tag) {
        // Null lets other providers or default resolution handle tags outside the dialect.
        if (!myDialect.hasTag(tag)) {
            return null;
        }

        String nsPrefix = tag.getNamespacePrefix();
        SFXmlDialectNamespace namespace = myDialect.findNamespaceByPrefix(nsPrefix);
        if (namespace == null) {
            return null;
        }

        // A parent's descriptor wins only when its prefix matches case-insensitively: for prefix
        // "apex", a parent answer with prefix "APEX" is returned, while one with prefix "c" is
        // ignored and the namespace descriptor is used.
        XmlElementDescriptor descriptorFromParent = findDescriptorFromParentTag(tag);
        if (descriptorFromParent != null && StringUtil.equalsIgnoreCase(nsPrefix, myDialect.getNSPrefixFor(descriptorFromParent))) {
            return descriptorFromParent;
        }

        XmlNSDescriptor nsDescriptor = tryGetOrCreateNSDescriptorFor(namespace);
        // Null when no descriptor exists for the namespace, e.g. its schema URI is not registered.
        return nsDescriptor != null ? nsDescriptor.getElementDescriptor(tag) : null;
    }

    @Nullable
    private XmlElementDescriptor findDescriptorFromParentTag(@NotNull XmlTag tag) {
        // Builtin descriptors look children up by the lower-cased local name.
        String lowerCasedLocalName = VisualforceUtil.getLowerCasedName(tag.getLocalName());

        XmlTag rootTag = VisualforceUtil.getRootOfTemplateLangPsiFile(tag.getContainingFile());
        XmlTag vfParent = myDialect.findNearestParentTag(tag);

        // The root tag's descriptor is only consulted when it is the nearest parent itself
        boolean skipRootTagDescriptor = vfParent != rootTag;
        // The first builtin ancestor that knows the name answers; when the walk started below the
        // root, reaching the root ends it with null instead of consulting the root.
        while (vfParent != null) {
            XmlElementDescriptor descriptor = vfParent.getDescriptor();
            if (descriptor instanceof VisualforceBuiltinElementDescriptor) {

                if(skipRootTagDescriptor && rootTag == vfParent) {
                    return null;
                }

                XmlElementDescriptor childDescriptor = ((VisualforceBuiltinElementDescriptor)descriptor).getElementDescriptor(lowerCasedLocalName, tag);
                if (childDescriptor != null) {
                    return childDescriptor;
                }
            }

            // Ancestors with other descriptors, or that don't know the name, are passed over until
            // no dialect ancestor remains.
            vfParent = myDialect.findNearestParentTag(vfParent);
        }

        return null;
    }

    @Nullable
    public XmlNSDescriptor tryGetOrCreateNSDescriptorFor(@NotNull SFXmlDialectNamespace namespace) {
        // Lookup, creation and getValue all run under the lock, so two threads never create
        // separate cached values for one namespace.
        synchronized (myNSDescriptorsMapLock) {
            CachedValue<XmlNSDescriptor> result = myNamespace2NSDescriptorMap.get(namespace);
            if (result == null) {

                // Recomputes after any out-of-code-block PSI modification in the project; a
                // missing descriptor gives a null provider result.
                result = CachedValuesManager.getManager(myProject).createCachedValue(() -> {
                    XmlNSDescriptor nsDescriptor = namespace.isDynamic() ? getDynamicNSDescriptor(namespace) : getNSDescriptorFromXsd(namespace);
                    if (nsDescriptor == null) {
                        return null;
                    }
                    return CachedValueProvider.Result.create(nsDescriptor, PsiModificationTracker.OUT_OF_CODE_BLOCK_MODIFICATION_COUNT);
                }, false);

                myNamespace2NSDescriptorMap.put(namespace, result);
            }

            return result.getValue();
        }
    }

    @Nullable
    private XmlNSDescriptor getNSDescriptorFromXsd(@NotNull SFXmlDialectNamespace namespace) {
        VirtualFile schemaFile = findNamespaceSchemaFile(namespace);
        if (schemaFile == null) {
            return null;
        }

        PsiFile found = PsiManager.getInstance(myProject).findFile(schemaFile);
        // Only an XML PSI file can back a schema descriptor; anything else gives null.
        XmlNSDescriptor delegate = found instanceof XmlFile ? new XmlNSDescriptorImpl((XmlFile)found) : null;

        if (delegate == null) {
            return null;
        }

        return new VisualforceBuiltinNSDescriptor(delegate);
    }

    @Nullable
    protected XmlNSDescriptor getDynamicNSDescriptor(@NotNull SFXmlDialectNamespace namespace) {
        if (VisualforceNamespace.C == namespace) {
            return new VisualforceCustomComponentsNSDescriptor(myProject);
        }

        return null;
    }

    @Nullable
    private VirtualFile findNamespaceSchemaFile(@NotNull SFXmlDialectNamespace namespace) {
        String schemaURI = namespace.getSchemaURI();
        // Unregistered schema URIs give no location and thus no descriptor.
        String schemaLocation = ExternalResourceManager.getInstance().getResourceLocation(schemaURI, myProject);
        if (schemaLocation == null) {
            return null;
        }

        try {
            return VfsUtil.findFileByURL(new URL(schemaLocation));
        } catch (MalformedURLException ignore) {
            return null;
        }
    }

    @NotNull
    public XmlElementDescriptor[] getAllBuiltinElementDescriptors() {
        // Builtin means schema-backed, i.e. any non-dynamic namespace.
        return getDescriptorFromNamespaces(namespace -> !namespace.isDynamic());
    }

    @NotNull
    public XmlElementDescriptor[] getAllDynamicDescriptors() {
        return getDescriptorFromNamespaces(SFXmlDialectNamespace::isDynamic);
    }

    @NotNull
    private XmlElementDescriptor[] getDescriptorFromNamespaces(@Nullable Condition<SFXmlDialectNamespace> nsCondition) {
        Set<XmlElementDescriptor> result = new HashSet<>();
        // Shared across namespaces so a descriptor reachable from several roots is expanded once;
        // the result set also collapses duplicates.
        Set<XmlElementDescriptor> visitedGuard = new HashSet<>();

        for(SFXmlDialectNamespace namespace : myDialect.getNamespaces()) {
            if (nsCondition != null && !nsCondition.value(namespace)) {
                continue;
            }

            XmlNSDescriptor nsDescriptor = tryGetOrCreateNSDescriptorFor(namespace);
            if (nsDescriptor != null) {
                // A null context asks for the roots without a particular document.
                XmlElementDescriptor[] roots = nsDescriptor.getRootElementsDescriptors(null);
                collectAllChildDescriptorsRecursivelyFrom(result, roots, visitedGuard);
            }
        }

        return result.toArray(new XmlElementDescriptor[result.size()]);
    }

    private void collectAllChildDescriptorsRecursivelyFrom(@NotNull Set<XmlElementDescriptor> result,
                                                           @NotNull XmlElementDescriptor[] parents,
                                                           @NotNull Set<XmlElementDescriptor> visitedGuard) {
        // Parents are added before the visited check, so every descriptor reached is returned even
        // when already expanded.
        ContainerUtil.addAll(result, parents);

        for(XmlElementDescriptor parentDescriptor : parents) {
            if (visitedGuard.contains(parentDescriptor)) {
                continue;
            }

            // Child lookup needs a tag context, so a throwaway tag such as "<apex:page>" is parsed
            // from the descriptor's qualified name.
            XmlTag mockDescriptorTag = VisualforceUtil.createTagFromText(myProject, "<" + parentDescriptor.getQualifiedName() + ">");
            XmlElementDescriptor[] children = parentDescriptor.getElementsDescriptors(mockDescriptorTag);

            // Marked before recursing so an element that can contain itself ends the recursion
            // instead of looping forever.
            visitedGuard.add(parentDescriptor);
            collectAllChildDescriptorsRecursivelyFrom(result, children, visitedGuard);
        }
    }

    protected Project getProject() {
        return myProject;
    }

}
