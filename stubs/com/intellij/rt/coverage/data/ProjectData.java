// Stand-in for IntelliJ's coverage agent ProjectData (not on Maven Central): only the members this plug-in calls.
package com.intellij.rt.coverage.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class ProjectData {
  private final Map<String, ClassData> myClasses = new LinkedHashMap<>();

  public ClassData getOrCreateClassData(String name) {
    return myClasses.computeIfAbsent(name, ClassData::new);
  }

  public Map<String, ClassData> getClasses() {
    return myClasses;
  }
}
