/*
 * Project-level service that resolves Lightning bundle types by name and gathers the custom,
 * built-in and managed bundle managers. A qualified name is split into a namespace part and a type
 * part and looked up in that namespace. An unqualified name is looked up in the custom "c"
 * namespace. Type names match ignoring case.
 */
package com.norvadex.lightning.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.TypeParser;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FullLightningBundlesMetaManager extends NewFullMetaManager {

    /**
     * Shared parser that treats ':' and '.' as separators between a namespace qualifier and a type
     * name.
     */
    public static final TypeParser COMPONENT_PARSER = new TypeParser(new String[]{":", "."});

    public static FullLightningBundlesMetaManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FullLightningBundlesMetaManager.class);
    }

    public FullLightningBundlesMetaManager(@NotNull Project project) {
        super(project);
    }

    @Nullable
    @Override
    public MetaApexType findTypeByName(@Nullable String name) {
        if (name == null) {
            return null;
        }

        final String actualTypeName;
        final MetaApexNamespace namespace;
        // If the namespace part names no known namespace, the lookup ends with null rather than
        // falling back to "c".
        if (COMPONENT_PARSER.hasNamespace(name)) {
            namespace = findNamespaceByName(COMPONENT_PARSER.getNamespaceName(name));
            if (namespace == null) return null;
            actualTypeName = COMPONENT_PARSER.getTypeName(name);
        } else {
            // Lightning has no qualified types by default
            // c is alias for custom namespace
            namespace = LightningCustomBundlesMetaManager.getInstance(getProject()).getCNamespace();
            actualTypeName = name;
        }
        // Returns the first type whose name equals the type part ignoring case, or null;
        // getCNamespace is declared not-null, so the unqualified branch needs no null check.
        return ContainerUtil.find(namespace.getTypes(), it -> StringUtil.equalsIgnoreCase(it.getName(), actualTypeName));
    }

    @Override
    protected List<RootMetaManager> doGetManagers() {
        final Project project = getProject();

        // Each entry is the project's service instance, fetched again on every call.
        List<RootMetaManager> result = new ArrayList<>();
        result.add(LightningCustomBundlesMetaManager.getInstance(project));
        result.add(LightningBuiltInBundlesMetaManager.getInstance(project));
        result.add(LightningManagedBundlesMetaManager.getInstance(project));
        return result;
    }
}
