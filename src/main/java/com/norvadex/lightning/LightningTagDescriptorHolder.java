/*
 * A project service that supplies Lightning XML namespace descriptors by reusing the Visualforce
 * holder with the Lightning dialect. getDynamicNSDescriptor resolves a namespace in priority
 * order. It first looks for a managed package namespace with that prefix, then checks for the C
 * namespace, then for the project's org namespace name. Any other prefix gets null.
 */
package com.norvadex.lightning;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.xml.XmlNSDescriptor;
import com.norvadex.lightning.managers.LightningCustomBundlesMetaManager;
import com.norvadex.lightning.managers.LightningManagedBundlesMetaManager;
import com.norvadex.lightning.tag.LightningCustomNSDescriptor;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.visualforce.dialect.SFXmlDialectNamespace;
import com.norvadex.visualforce.tags.VisualforceTagDescriptorHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningTagDescriptorHolder extends VisualforceTagDescriptorHolder {

    /**
     * The holder is fetched from the project's service container, so callers in one project share
     * a single holder.
     */
    public static LightningTagDescriptorHolder getLightningInstance(@NotNull Project project) {
        return ServiceManager.getService(project, LightningTagDescriptorHolder.class);
    }

    public LightningTagDescriptorHolder(@NotNull Project project) {
        super(LightningXmlDialect.getInstance(project), project);
    }

    @Nullable
    @Override
    protected XmlNSDescriptor getDynamicNSDescriptor(@NotNull SFXmlDialectNamespace namespace) {
        Project project = getProject();

        String nsPrefix = namespace.getNsPrefix();
        LightningManagedBundlesMetaManager mbManager = LightningManagedBundlesMetaManager.getInstance(project);
        // Managed namespaces are checked first. A managed namespace whose name matches the prefix
        // therefore wins even over C or the org namespace.
        MetaApexNamespace managedNamespace = mbManager.findNamespaceByName(nsPrefix);
        if (managedNamespace != null) {
            return new LightningCustomNSDescriptor(project, managedNamespace);
        }

        LightningCustomBundlesMetaManager cbManager = LightningCustomBundlesMetaManager.getInstance(getProject());
        // The C bundles namespace is fetched before the two checks below because both build their
        // descriptor from it.
        MetaApexNamespace cNamespace = cbManager.getCNamespace();
        if (LightningNamespace.C == namespace) {
            return new LightningCustomNSDescriptor(project, cNamespace);
        }

        if (OrgNamespace.isNameEqualsTo(project, nsPrefix)) {
            // The org-namespace case reuses the C bundles but also passes the actual prefix to the
            // descriptor.
            return new LightningCustomNSDescriptor(project, cNamespace, nsPrefix);
        }

        return null;
    }
}
