// Stand-in for IntelliJ Platform's PresentationData (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.projectView;

public class PresentationData {
  private String myLocationString;

  public void setLocationString(String locationString) {
    myLocationString = locationString;
  }

  public String getLocationString() {
    return myLocationString;
  }
}
