/*
 * Project service that decides which files and tags count as Lightning markup and which namespaces
 * they may use. A file qualifies when its extension matches a bundle part type, and a tag
 * qualifies when its file qualifies and its prefix resolves to a namespace. The namespace list
 * joins a fixed set built once at construction with managed-bundle namespaces fetched fresh on
 * each getNamespaces call. Tag descriptors come from the project's Lightning tag descriptor
 * holder.
 */
package com.norvadex.lightning;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.lightning.managers.LightningManagedBundlesMetaManager;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.visualforce.dialect.SFXmlDialect;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningXmlDialect extends SFXmlDialect {
    /**
     * Filled only in the constructor: the built-in namespaces, plus the org's dynamic namespace
     * when one exists.
     */
    private final List<SFXmlDialectNamespace> myNamespaces;
    private final Project myProject;

    /**
     * Private; the single instance per project is obtained as a service through getInstance.
     */
    private LightningXmlDialect(@NotNull Project project) {
        myProject = project;
        myNamespaces = new ArrayList<>(Arrays.asList(LightningNamespace.values()));
        // Optional.map turns a null result into an empty Optional, so when the org namespace
        // service or its name is null, no dynamic namespace is added.
        Optional.of(project).map(OrgNamespace::getInstance)
                .map(OrgNamespace::getName)
                .map(LightningDynamicNamespace::new)
                .ifPresent(myNamespaces::add);
    }

    public static LightningXmlDialect getInstance(@NotNull Project project){
        return ServiceManager.getService(project, LightningXmlDialect.class);
    }

    @Override
    public boolean isAvailable4file(PsiFile file) {
        return getLightningBundlePartType(file) != null;
    }

    /**
     * The extension is the text after the last dot, compared case-sensitively with each part
     * type's extension. The first type in declaration order wins, and null is returned when none
     * matches.
     */
    @Nullable
    public static LightningBundlePartType getLightningBundlePartType(PsiFile file) {
        String extension = FileUtilRt.getExtension(file.getName());
        return Stream.of(LightningBundlePartType.values()).filter(type -> StringUtil.equals(extension, type.getExtension()))
                .findFirst().orElse(null);
    }

    @Override
    public boolean hasTag(XmlTag tag) {
        // A null tag returns false before its file or prefix is looked at.
        return tag != null && isAvailable4file(tag.getContainingFile())
                && findNamespaceByPrefix(tag.getNamespacePrefix()) != null;
    }

    @Override
    @Nullable
    public XmlElementDescriptor getDescriptor(XmlTag tag) {
        return LightningTagDescriptorHolder.getLightningInstance(tag.getProject()).getDescriptor(tag);
    }

    @Override
    public SFXmlDialectNamespace[] getNamespaces() {
        // Managed namespaces are read again on every call, so bundles loaded later show up. The
        // result is a new array with the fixed namespaces first, then the adapted managed ones.
        ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(myProject);
        Collection<MetaApexNamespace> managedNamespaces = LightningManagedBundlesMetaManager.getInstance(myProject)
                .getAllNamespaces();
        return Stream.concat(myNamespaces.stream(),
                managedNamespaces.stream().map(adapterManager::adoptToXmlDialectNamespace))
                .toArray(SFXmlDialectNamespace[]::new);
    }

}
