/*
 * Stores named component sets at application level and persists them through the platform's state
 * mechanism into the XML file named in @State. In memory the sets live in a TreeMap keyed by name,
 * so getNames returns names in sorted order. getState turns each entry into an
 * SFNamedComponentSetState through the inherited save, and loadState rebuilds the map from those
 * states through load. The list of states is written without wrapping tags around it.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

@State(
    name = "SFComponentSets",
    storages = {@Storage(file = "$APP_CONFIG$/sf-component-set.xml")}
)
public class SFComponentSetManager implements PersistentStateComponent<SFComponentSetManager.SFComponentSetManagerState> {

  public static SFComponentSetManager getInstance() {
    return ServiceManager.getService(SFComponentSetManager.class);
  }

  // TreeMap keeps names in natural String order; it rejects a null name with a
  // NullPointerException.
  private Map<String, SFComponentSetModel> myName2Set = new TreeMap<>();

  public List<String> getNames() {
    return new ArrayList<>(myName2Set.keySet());
  }

  public SFComponentSetModel findSetByName(String name) {
    return myName2Set.get(name);
  }

  public void putSet(String name, SFComponentSetModel setModel) {
    myName2Set.put(name, setModel);
  }

  public void removeSet(String name) {
    myName2Set.remove(name);
  }

  public static class SFNamedComponentSetState extends SFComponentSetState {
    public String myName;
    
    @Transient
    public void saveNamed(String name, SFComponentSetModel setModel) {
      myName = name;
      save(setModel);
    }
    
    @Transient
    public Pair<String, SFComponentSetModel> loadNamed() {
      // Pairs the stored name with a model rebuilt by the base class, for loadState to turn into a
      // map entry.
      return Pair.create(myName, load());
    }  
  }

  public static class SFComponentSetManagerState {
    @Property(surroundWithTag = false)
    @AbstractCollection(surroundWithTag = false)
    public List<SFNamedComponentSetState> myNamedSets = new ArrayList<>();
  }

  @Nullable
  @Override
  public SFComponentSetManagerState getState() {
    SFComponentSetManagerState result = new SFComponentSetManagerState();
    result.myNamedSets.addAll(ContainerUtil.map(myName2Set.entrySet(), entry -> {
      SFNamedComponentSetState result1 = new SFNamedComponentSetState();
      result1.saveNamed(entry.getKey(), entry.getValue());
      return result1;
    }));
    return result;
  }

  @Override
  public void loadState(SFComponentSetManagerState state) {
    // The map is cleared first, so sets absent from the loaded state do not survive.
    myName2Set.clear();
    // When two stored entries share a name, the merge function (a, b) -> b keeps the later one.
    myName2Set.putAll(ContainerUtil.map(state.myNamedSets, state1 -> state1.loadNamed()).stream().collect(java.util.stream.Collectors.toMap(p -> p.first, p -> p.second, (a, b) -> b)));
  }
}
