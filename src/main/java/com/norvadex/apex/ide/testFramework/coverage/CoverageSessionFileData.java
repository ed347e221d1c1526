/*
 * Root object of a stored coverage session file, read and written whole by the serialization
 * provider.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Wraps the list of the coverage data per class/trigger.
 */
public class CoverageSessionFileData {

  /**
   * Stored under the JSON key classOrTriggerCoverageList; stays null when the key is absent or the
   * no-argument constructor is used.
   */
  @JsonProperty("classOrTriggerCoverageList")
  private List<ClassOrTriggerCoverageData> myClassOrTriggerCoverageList;

  /**
   * Jackson builds instances through this constructor before it sets the list.
   */
  public CoverageSessionFileData() {
    this(null);
  }

  public CoverageSessionFileData(List<ClassOrTriggerCoverageData> classOrTriggerCoverageList) {
    myClassOrTriggerCoverageList = classOrTriggerCoverageList;
  }

  public List<ClassOrTriggerCoverageData> getClassOrTriggerCoverageList() {
    return myClassOrTriggerCoverageList;
  }

  public void setClassOrTriggerCoverageList(List<ClassOrTriggerCoverageData> classOrTriggerCoverageList) {
    myClassOrTriggerCoverageList = classOrTriggerCoverageList;
  }
}
