/*
 * Holds managed package download settings: a download-all flag, each package's last retrieve
 * Status by name, and the names of selected packages. The getters hand out the live map and set,
 * so changes made through them alter this model. The copy constructor fills new collections
 * instead, so a copy's map and set do not share the source's.
 */
package com.norvadex.salesforce.client.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SFManagedPackagesSetModel {
  private boolean myDownloadAll = true;
  private Map<String, Status> myPackagesStatuses = new HashMap<>();
  private Set<String> mySelectedPackages = new HashSet<>();

  public enum Status {
    RETRIEVED("Retrieved"),
    TIMEOUT("Retrieve timed out"),
    INCOMPLETE_API_RESPONSE("Unable to retrieve SymbolTables"),
    PARTIALLY_RETRIEVED("Retrieved partially");

    private final String myDescription;

    Status(String s) {
      myDescription = s;
    }

    public String getDescription() {
      return myDescription;
    }
  }

  public SFManagedPackagesSetModel() {
  }

  public SFManagedPackagesSetModel(SFManagedPackagesSetModel to) {
    myDownloadAll = to.isDownloadAll();
    myPackagesStatuses.putAll(to.getPackagesStatuses());
    mySelectedPackages.addAll(to.getSelectedPackages());
  }

  public Map<String, Status> getPackagesStatuses() {
    return myPackagesStatuses;
  }

  public void setPackageStatus(String key, Status value) {
    myPackagesStatuses.put(key, value);
  }

  public void removePackageStatus(String key) {
    myPackagesStatuses.remove(key);
  }

  public Set<String> getSelectedPackages() {
    return mySelectedPackages;
  }

  /**
   * Replaces the contents in place rather than the set object, so a set obtained earlier from
   * getSelectedPackages sees the new selection.
   */
  public void setSelectedPackages(Set<String> value) {
    mySelectedPackages.clear();
    mySelectedPackages.addAll(value);
  }

  public boolean isDownloadAll() {
    return myDownloadAll;
  }

  public void setDownloadAll(boolean downloadAll) {
    myDownloadAll = downloadAll;
  }
}
