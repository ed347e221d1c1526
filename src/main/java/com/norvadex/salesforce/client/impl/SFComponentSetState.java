/*
 * Persists a component set model as XML through IntelliJ's annotation-driven serializer. save
 * copies an SFComponentSetModel's type-to-names entries, flags, managed package statuses and
 * component states into the public annotated fields, and load builds a new model from those
 * fields. Package statuses are kept as Status constant names and parsed back with valueOf.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Attribute;
import com.intellij.util.xmlb.annotations.MapAnnotation;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SFComponentSetState {
  /**
   * Maps package name to a Status constant name, written as entries without a wrapping tag.
   */
  @Tag("managedPackages")
  @MapAnnotation(surroundWithTag = false)
  public Map<String, String> myManagedPackages = new HashMap<>();
  @Attribute("allManaged")
  public boolean myDownloadAllManaged = true;
  @Attribute("standardSObjects")
  public boolean myDownloadStandardSObjects = true;
  @Attribute("hideUnselected")
  public boolean myHideUnselected = false;
  /**
   * One state per entry of the model's type-to-names map, rebuilt in full by each save.
   */
  @Tag("type2Names")
  @Property(surroundWithTag = false)
  @AbstractCollection(surroundWithTag = false)
  public List<SFMetaTypeNamesState> myTypeNames = new ArrayList<>();
  @Tag("components")
  @AbstractCollection(surroundWithTag = false, elementTag = "type")
  public List<SFMetaComponentState> myComponentStates = new ArrayList<>();

  @Transient
  public void save(SFComponentSetModel setModel) {
    // Replaces the whole list, so a type removed from the model also leaves the stored state.
    myTypeNames = ContainerUtil.map(setModel.getType2Names().entrySet(), (entry) -> {
      SFMetaTypeNamesState result = new SFMetaTypeNamesState();
      result.save(entry.getKey(), entry.getValue());
      return result;
    });
    myDownloadStandardSObjects = setModel.isLoadStandardSObjects();
    myHideUnselected = setModel.isHideUnselected();
    SFManagedPackagesSetModel managedPackages = setModel.getManagedPackagesSetModel();
    // Stores each Status by its constant name, e.g. TIMEOUT, so load can restore it with valueOf.
    myManagedPackages =
      ContainerUtil.map(managedPackages.getPackagesStatuses().entrySet(), (entry) -> Pair.create(entry.getKey(), entry.getValue().name())).stream().collect(java.util.stream.Collectors.toMap(p -> p.first, p -> p.second, (a, b) -> b));
    this.myDownloadAllManaged = managedPackages.isDownloadAll();
    myComponentStates = setModel.getComponentStates();
  }


  @Transient
  public SFComponentSetModel load() {
    SFComponentSetModel setModel = SFComponentSetModel.createEmpty();
    SFMetaType2NamesMap type2Names = setModel.getType2Names();
    // Each stored entry loads to a pair used as key and value; if two entries give the same key,
    // the later one wins.
    type2Names.putAll(ContainerUtil.map(myTypeNames, SFMetaTypeNamesState::load).stream().collect(java.util.stream.Collectors.toMap(p -> p.first, p -> p.second, (a, b) -> b)));
    setModel.setLoadStandardSObjects(myDownloadStandardSObjects);
    setModel.setHideUnselected(myHideUnselected);
    SFManagedPackagesSetModel managedPackages = new SFManagedPackagesSetModel();
    managedPackages.setDownloadAll(myDownloadAllManaged);
    // A stored name that matches no Status constant makes valueOf throw IllegalArgumentException
    // and aborts the load.
    myManagedPackages.forEach((key, value) -> managedPackages.setPackageStatus(key, SFManagedPackagesSetModel.Status.valueOf(value)));
    // Selection is not stored separately: every package with a stored status comes back selected.
    managedPackages.setSelectedPackages(myManagedPackages.keySet());
    setModel.setManagedPackagesSetModel(managedPackages);
    setModel.setComponentStates(myComponentStates);
    return setModel;
  }
}
