/*
 * Supplies the dynamic components of one project from two sources. The first is components found
 * in project sources, made canonical through a weak map and tagged with the org namespace and the
 * meta manager. The second is built-in Visualforce tags, adapted once into components and cached.
 * Each getOrgComponents call rebuilds its list from the index, but equal components map back to
 * the instance stored first.
 */
package com.norvadex.apex.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.xml.XmlElementDescriptor;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewDynamicComponentMetaManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.MetaDynamicComponentImpl;
import com.norvadex.salesforce.impl.meta.SFDynamicComponentsProvider;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.visualforce.tags.VisualforceTagDescriptorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SFDynamicComponentsProviderImpl extends SFDynamicComponentsProvider {

    private final Project myProject;

    private final List<MetaDynamicComponent> myBuiltinComponents = new ArrayList<>();
    /**
     * Keys and values are both weakly held, so a canonical component drops out once nothing else
     * refers to it and is set up again the next time it is seen.
     */
    private final Map<MetaDynamicComponentImpl, MetaDynamicComponentImpl> myOrgComponents = ContainerUtil.createConcurrentWeakKeyWeakValueMap();

    public SFDynamicComponentsProviderImpl(Project project) {
        myProject = project;
    }

    @Override
    @NotNull
    public List<MetaDynamicComponent> getOrgComponents() {
        final List<MetaDynamicComponent> result = new ArrayList<>();
        final NewDynamicComponentMetaManager manager = NewDynamicComponentMetaManager.getInstance(myProject);
        final String namespace = SFCredentialsService.getInstance(myProject).getNamespacePrefix();

        // Returning true from the callback keeps processing going over every project component.
        ApexShortNamesCache.getInstance(myProject).processProjectComponents((vFile, given) -> {
            MetaDynamicComponentImpl component = given;
            // computeIfAbsent runs the setup only the first time an equal component is seen. Later
            // equal ones are replaced by that stored instance, so namespace and manager are set
            // once per stored component.
            result.add(myOrgComponents.computeIfAbsent(component, key -> {
                component.setNamespaceString(namespace);
                component.setManager(manager);

                return component;
            }));

            return true;
        });

        return result;
    }

    @Override
    public List<MetaDynamicComponent> getBuiltInComponents() {
        // The cache is filled only while it is empty; if there are no built-in descriptors it
        // stays empty and this block reruns on every call.
        if (myBuiltinComponents.isEmpty()) {
            VisualforceTagDescriptorHolder descriptorHolder = VisualforceTagDescriptorHolder.getVisualforceInstance(myProject);
            ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(myProject);

            final XmlElementDescriptor[] builtinDescriptors = descriptorHolder.getAllBuiltinElementDescriptors();
            myBuiltinComponents.addAll(ContainerUtil.map(
                    builtinDescriptors,
                    descriptor -> adapter.adoptDynamicComponent(descriptor)
            ));
        }

        // The cached list itself is returned, so a caller's changes to it persist in later
        // results.
        return myBuiltinComponents;
    }
}
