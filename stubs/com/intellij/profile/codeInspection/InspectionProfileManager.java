// Stand-in for IntelliJ Platform's InspectionProfileManager (not in the core jar): only the members this plug-in calls.
package com.intellij.profile.codeInspection;

import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;

import org.jetbrains.annotations.NotNull;

public class InspectionProfileManager {
  private static final InspectionProfileManager ourInstance = new InspectionProfileManager();
  private final SeverityRegistrar mySeverityRegistrar = new SeverityRegistrar();

  @NotNull
  public static InspectionProfileManager getInstance() {
    return ourInstance;
  }

  @NotNull
  public SeverityRegistrar getOwnSeverityRegistrar() {
    return mySeverityRegistrar;
  }
}
