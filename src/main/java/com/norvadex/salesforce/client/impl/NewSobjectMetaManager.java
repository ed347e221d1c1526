/*
 * Serves the SObject types of a project. getAllTypes loads the base SObjects lazily from the
 * storage component, or from MetaTypesIO when storage is empty, and registers each MetaSObjectImpl
 * with the builtin manager. On every call it then appends SObjects found in sources and the
 * history SObjects. Namespace, primitive, project and type-name lookups are delegated to the
 * builtin manager. AGGREGATE_RESULT, getAllSObjects and findSObjectByName build on getAllTypes, so
 * each call of the last two queries the source and history managers again.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.SObjectSourceManager;
import com.norvadex.salesforce.impl.meta.util.MetaEntityUtil;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.NamespaceMetaManager;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class NewSobjectMetaManager extends NewMetaManagerBase {
  private static final Logger LOG = Logger.getInstance(NewSobjectMetaManager.class);

  /**
   * Fallback returned by AGGREGATE_RESULT when no AggregateResult SObject exists, so callers still
   * get a non-null value after the error is logged.
   */
  private static final MetaSObjectImpl DUMMY_SOBJECT = new MetaSObjectImpl("Dummy SObject", null) {

    @Override
    public String toString() {
      return this.getName();
    }
  };


  private final MetaSObject myActivity;
  private final SFMetaTypesStorageComponent myMetaStorage;
  private final NewBuiltinMetaManager myBuiltinManager;
  /**
   * Null or empty until getAllTypes first loads it; it holds only the registered stored or bundled
   * SObjects plus Activity, never source or history ones.
   */
  private Collection<MetaSObject> mySObjects;
  private MetaSObject myAggregateResult;


  @NotNull
  public static NewSobjectMetaManager getInstance(@NotNull final Project project) {
    return ServiceManager.getService(project, NewSobjectMetaManager.class);
  }

  public NewSobjectMetaManager(@NotNull SFMetaTypesStorageComponent metaStorage,
      NewBuiltinMetaManager builtinManager) {
    myBuiltinManager = builtinManager;
    myMetaStorage = metaStorage;
    // Activity is placed ahead of the stored SObjects in every load.
    myActivity = new MetaSObjectImpl(Names.ACTIVITY, "SObject");
  }

  @NotNull
  public MetaSObject AGGREGATE_RESULT() {
    // The first lookup's result is cached, the dummy fallback included, so a missing
    // AggregateResult is logged only once per instance.
    if (this.myAggregateResult == null) {
      MetaApexType found = MetaEntityUtil.findByName(this.getAllTypes(), Names.AGGREGATE_RESULT);
      if (!(found instanceof MetaSObject)) {
        LOG.error("Soql manager must contain 'AggregateResult' sobject");
        found = DUMMY_SOBJECT;
      }
      this.myAggregateResult = (MetaSObject) found;
    }
    return this.myAggregateResult;
  }


  @Override
  @NotNull
  public synchronized List<MetaApexType> getAllTypes() {
    List<MetaApexType> result = new ArrayList<>();
    // An empty cache counts as not loaded, so if loading registers nothing the load is tried again
    // on the next call.
    if (mySObjects == null || mySObjects.isEmpty()) {
      mySObjects = new ArrayList<>();
      Collection<MetaApexType> toRegister = ContainerUtil.newArrayList();
      Collection<MetaSObject> sobjectsFromStorage = myMetaStorage.getSObjects();
      toRegister.add(myActivity);
      // Stored SObjects take precedence; the MetaTypesIO list is read only when storage returns
      // none.
      toRegister
          .addAll(sobjectsFromStorage.isEmpty() ? MetaTypesIO.getSObjectsMetaIO().readTypes() : sobjectsFromStorage);
      registerSObjects(toRegister);
    }
    result.addAll(mySObjects);
    // Source SObjects whose name exactly equals a loaded one are dropped, so a source "Account"
    // does not duplicate a loaded "Account"; history SObjects are appended without this check.
    Set<String> excludeNames = ContainerUtil.map2Set(mySObjects, MetaEntity::getName);
    List<MetaSObject> sobjectsFromSources = SObjectSourceManager.getInstance(this.getProject())
        .getSObjectsFromSources();
    result.addAll(
        ContainerUtil.filter(sobjectsFromSources, s -> !excludeNames.contains(s.getName())));
    result.addAll(NewHistorySObjectManager.getInstance(getProject()).getAllSObjects());
    return result;
  }

  private void registerSObjects(@NotNull Collection<MetaApexType> collection) {
    for (MetaApexType next : collection) {
      // Only MetaSObjectImpl instances are registered and cached; other types in the collection
      // are skipped without notice.
      if (next instanceof MetaSObjectImpl) {
        mySObjects.add(myBuiltinManager.registerType((MetaSObjectImpl) next));
      }
    }
  }

  @Nullable
  @Override
  public MetaApexType findTypeByName(@Nullable String name) {
    return myBuiltinManager.findTypeByName(name);
  }

  @NotNull
  public Collection<MetaSObject> getAllSObjects() {
    return ContainerUtil.filterIsInstance(this.getAllTypes(), MetaSObject.class);
  }

  @Nullable
  @Override
  public NamespaceMetaManager findManagerForNameSpace(@Nullable String namespace) {
    return myBuiltinManager.findManagerForNameSpace(namespace);
  }

  @Override
  @NotNull
  public Collection<MetaApexNamespace> getAllNamespaces() {
    return myBuiltinManager.getAllNamespaces();
  }

  @Override
  @Nullable
  public MetaApexNamespace findNamespaceByName(@Nullable String namespace) {
    return myBuiltinManager.findNamespaceByName(namespace);
  }

  @NotNull
  @Override
  public PrimitiveMetaManager getPrimitivesManager() {
    return myBuiltinManager.getPrimitivesManager();
  }

  @NotNull
  @Override
  public Project getProject() {
    return myBuiltinManager.getProject();
  }

  @Nullable
  public MetaSObject findSObjectByName(@Nullable final String name) {
    // Because && binds tighter than ||, an unmanaged object matches on either its plain or its
    // prefixed name, while a managed one matches only on getNameWithPrefix; both comparisons
    // ignore case, and the first match in getAllTypes order is returned.
    return ContainerUtil.find(getAllSObjects(),
        object -> !object.isManaged() && StringUtil.equalsIgnoreCase(name, object.getName())
            || StringUtil.equalsIgnoreCase(name, object.getNameWithPrefix()));
  }

  public static class Names {

    public static final String AGGREGATE_RESULT = "AggregateResult";
    public static final String ACTIVITY = "Activity";
    public static final String NAME = "Name";

  }
}
