/*
 * Keeps a map from namespace name to a per-namespace manager and creates those managers on demand
 * as types are registered. registerType files a type under its namespace's manager and points the
 * type at a reference root manager, which is the full manager by default; getAllTypes and
 * getAllNamespaces read back across every namespace. One lock object guards registration,
 * creation, listing and clearing. A null namespace is stored under a fixed placeholder key, and
 * project, primitives and name-resolution scope come from the full manager.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.managers.MetaResolver;
import com.norvadex.salesforce.impl.meta.managers.NamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.managers.StaticNamespaceMetaManagerImpl;
import com.norvadex.salesforce.impl.meta.util.IgnoreCaseLinkedHashMap;
import com.norvadex.salesforce.meta.MetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class NewRootMetaManager extends NewMetaManagerBase implements RootMetaManager {

  @Deprecated
  public static final String NO_NAMESPACE_NAME = "null namespace";

  /**
   * Keys are namespace names, with null replaced by NO_NAMESPACE_NAME through notNull; entries are
   * added only by findOrCreateNamespaceManager.
   */
  private final IgnoreCaseLinkedHashMap<NamespaceMetaManagerImpl> myNamespaces;
  private final NewFullMetaManager myFullManager;
  /**
   * Guards myNamespaces during registration, creation, listing and clearing;
   * findManagerForNameSpace and findNamespaceByName read the map without taking it.
   */
  private final Object myLock = new Object();

  public NewRootMetaManager(@NotNull NewFullMetaManager fullManager) {
    myNamespaces = new IgnoreCaseLinkedHashMap<>();
    myFullManager = fullManager;
  }

  @NotNull
  protected final <T extends MetaApexTypeBase> T registerType(@NotNull T type) {
    return registerType(type, myFullManager);
  }

  @NotNull
  protected final <T extends MetaApexTypeBase> T registerType(@NotNull T type, RootMetaManager refManager) {
    // Holding the lock across find-or-create and registration stops two threads from creating
    // separate managers for one namespace; the nested synchronized block in
    // findOrCreateNamespaceManager re-enters the same monitor.
    synchronized (myLock) {
      NamespaceMetaManagerImpl manager = findOrCreateNamespaceManager(type.getNamespaceString());
      manager.registerType(type);
      type.setManager(refManager);
    }
    return type;
  }

  @Nullable
  public MetaApexType findTypeByName(@Nullable String name) {
    // Resolution runs in the scope given by getResolveScopeManager, which is the full manager
    // unless overridden, so a name may resolve to a type not registered here; a null name returns
    // null without resolving.
    return name != null ? new MetaResolver(name, this.getResolveScopeManager()).resolveToEntityOfType(MetaApexType.class) : null;
  }

  @NotNull
  protected RootMetaManager getResolveScopeManager() {
    return myFullManager;
  }

  @NotNull
  public Collection<MetaApexType> getAllTypes() {
    List<MetaApexType> result;
    synchronized (myLock) {
      // A fresh list is built under the lock, concatenating each namespace's types in map
      // iteration order, so callers can change it without touching the map.
      result = new LinkedList<>();
      for (MetaManager next : myNamespaces.values()) {
        result.addAll(next.getAllTypes());
      }
    }
    return result;
  }

  @Nullable
  public NamespaceMetaManagerImpl findManagerForNameSpace(@Nullable String namespace) {
    return myNamespaces.get(notNull(namespace));
  }

  @NotNull
  public NamespaceMetaManagerImpl findOrCreateNamespaceManager(@Nullable String namespace) {
    synchronized (myLock) {
      String safeNamespace = notNull(namespace);
      NamespaceMetaManagerImpl result = myNamespaces.get(safeNamespace);
      if (result == null) {
        // The factory receives the original, possibly null, namespace; the placeholder string is
        // used only as the map key.
        result = createNamespaceManager(namespace);
        myNamespaces.put(safeNamespace, result);
      }
      return result;
    }
  }

  @NotNull
  protected NamespaceMetaManagerImpl createNamespaceManager(@Nullable String namespace) {
    return new StaticNamespaceMetaManagerImpl(namespace);
  }

  @NotNull
  public Collection<MetaApexNamespace> getAllNamespaces() {
    synchronized (myLock) {
      // Mapping runs under the lock so the set of namespaces cannot change while it is iterated.
      return ContainerUtil.map(myNamespaces.values(), NamespaceMetaManagerImpl::getNamespace);
    }
  }

  @Nullable
  public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
    NamespaceMetaManagerImpl manager = myNamespaces.get(notNull(namespace));
    return manager == null ? null : manager.getNamespace();
  }

  @Deprecated
  @NotNull
  private static String notNull(@Nullable String namespace) {
    // Example: notNull(null) returns "null namespace", so registering a type with a null namespace
    // string and calling findNamespaceByName(null) reach the same entry.
    return namespace != null ? namespace : NO_NAMESPACE_NAME;
  }

  @NotNull
  public PrimitiveMetaManager getPrimitivesManager() {
    return myFullManager.getPrimitivesManager();
  }

  @NotNull
  public Project getProject() {
    return myFullManager.getProject();
  }

  /**
   * Drops every namespace manager; types registered earlier keep the manager set by setManager but
   * no longer appear in getAllTypes.
   */
  protected void clearState() {
    synchronized (myLock) {
      myNamespaces.clear();
    }
  }
}
