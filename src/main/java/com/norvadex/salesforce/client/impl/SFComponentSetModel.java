/*
 * Holds the editable settings of one component set: selected metadata types and names,
 * managed-package options, whether standard SObjects load, whether unselected items are hidden,
 * and per-component states. A new instance starts from SFMetaType2NamesMap.createCompleted and a
 * default package model, while createEmpty clears the type map and turns off downloading all
 * packages. Getters return the live objects, so edits made through them change this model.
 */
package com.norvadex.salesforce.client.impl;

import java.util.ArrayList;
import java.util.List;

public class SFComponentSetModel {

  public enum NameRange {
    ALL, PREFIX, PATTERN
  }

  private SFMetaType2NamesMap myType2Names = SFMetaType2NamesMap.createCompleted();
  private SFManagedPackagesSetModel myManagedPackagesSetModel = new SFManagedPackagesSetModel();
  /**
   * Defaults: standard SObjects load and nothing is hidden until a setter changes it.
   */
  private boolean myLoadStandardSObjects = true;
  private boolean myHideUnselected = false;
  private List<SFMetaComponentState> myComponentStates = new ArrayList<>();

  public static SFComponentSetModel createEmpty() {
    SFComponentSetModel componentSetModel = new SFComponentSetModel();
    // The getter returns this model's own map, so clearing it leaves the new set with no types
    // selected.
    componentSetModel.getType2Names().clear();
    SFManagedPackagesSetModel managedPackagesSetModel = componentSetModel.getManagedPackagesSetModel();
    // Turns off downloading all managed packages, so an empty set does not pull in every package.
    managedPackagesSetModel.setDownloadAll(false);
    return componentSetModel;
  }

  public SFMetaType2NamesMap getType2Names() {
    return myType2Names;
  }

  public SFManagedPackagesSetModel getManagedPackagesSetModel() {
    return myManagedPackagesSetModel;
  }

  public void setManagedPackagesSetModel(SFManagedPackagesSetModel managedPackagesSetModel) {
    myManagedPackagesSetModel = managedPackagesSetModel;
  }

  public boolean isLoadStandardSObjects() {
    return myLoadStandardSObjects;
  }

  public void setLoadStandardSObjects(boolean loadStandardSObjects) {
    myLoadStandardSObjects = loadStandardSObjects;
  }

  public boolean isHideUnselected() {
    return myHideUnselected;
  }

  public void setHideUnselected(boolean hideUnselected) {
    myHideUnselected = hideUnselected;
  }

  public List<SFMetaComponentState> getComponentStates() {
    return myComponentStates;
  }

  public void setComponentStates(List<SFMetaComponentState> componentStates) {
    myComponentStates = componentStates;
  }
}
