/*
 * Exposes dynamic Apex components through a single synthetic component type named "Component" and
 * through a merged type list. The generic namespace lookups are overridden to expose nothing,
 * while getAllComponentNamespaces still returns the inherited namespaces. getAllTypes registers
 * builtin components from the provider once and caches them, then appends them to the org
 * components that it fetches again on each call.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaComponentTypeBase;
import com.norvadex.salesforce.impl.meta.MetaDynamicComponentImpl;
import com.norvadex.salesforce.impl.meta.SFDynamicComponentsProvider;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewDynamicComponentMetaManager extends NewRootMetaManager {
  public static final String COMPONENT = "Component";

  public static NewDynamicComponentMetaManager getInstance(Project project) {
    return ServiceManager.getService(project, NewDynamicComponentMetaManager.class);
  }

  /**
   * The only type findComponentType can return; it is created once per manager.
   */
  private final MetaComponentType myComponentType;
  /**
   * Cache of registered builtin components, filled inside the synchronized getAllTypes.
   */
  private final List<MetaDynamicComponent> myBuiltinComponents = new ArrayList<>();

  public NewDynamicComponentMetaManager(NewFullMetaManager fullManager) {
    super(fullManager);
    myComponentType = new DynamicComponentType(fullManager.getProject());
  }

  /**
   * Matches only the name "Component", ignoring case; any other name gives null.
   */
  @Nullable
  public MetaComponentType findComponentType(String name) {
    if (StringUtil.equalsIgnoreCase(name, myComponentType.getName()))
      return myComponentType;
    return null;
  }

  /**
   * Component meta types are obtained from {@link #findComponentType(String)}; no namespaces are exposed here.
   */
  @NotNull
  @Override
  public Collection<MetaApexNamespace> getAllNamespaces() {
    return Collections.emptyList();
  }

  @Nullable
  @Override
  public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
    return null;
  }

  @Nullable
  @Override
  public NamespaceMetaManagerImpl findManagerForNameSpace(@Nullable String namespace) {
    return null;
  }

  /**
   * Returns the inherited namespace list, which the overrides above hide from the generic
   * getAllNamespaces.
   */
  @NotNull
  public Collection<MetaApexNamespace> getAllComponentNamespaces() {
    return super.getAllNamespaces();
  }

  @NotNull
  @Override
  public synchronized List<MetaApexType> getAllTypes() {
    SFDynamicComponentsProvider componentsProvider = SFDynamicComponentsProvider.getInstance(getProject());

    if (myBuiltinComponents.isEmpty()) {
      // Each builtin is cast to MetaDynamicComponentImpl, so the provider must supply that
      // implementation or a ClassCastException is thrown.
      componentsProvider.getBuiltInComponents().forEach(
          type -> myBuiltinComponents.add(registerType((MetaDynamicComponentImpl)type, this))
      );
    }

    return ContainerUtil.concat(componentsProvider.getOrgComponents(), myBuiltinComponents);
  }

  /**
   * Component type with the APEX use scope and no components or scopes of its own.
   */
  private static class DynamicComponentType extends MetaComponentTypeBase implements MetaComponentType {
    public DynamicComponentType(Project project) {
      super(NewDynamicComponentMetaManager.COMPONENT, project, ComponentUseScope.APEX);
    }

    @NotNull
    @Override
    public List<MetaComponent> getComponents() {
      return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<MetaComponentScope> getScopes() {
      return Collections.emptyList();
    }
  }
}
