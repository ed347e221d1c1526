// Stand-in for IntelliJ Platform's InspectionProjectProfileManager (not in the core jar): only the members this plug-in calls.
package com.intellij.profile.codeInspection;

import com.intellij.codeInspection.InspectionProfile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/** One profile per project, made on first use from the registered inspections. */
public class InspectionProjectProfileManager {
  private static final Key<InspectionProjectProfileManager> KEY = Key.create("InspectionProjectProfileManager");
  private final InspectionProfile myProfile = new InspectionProfile();

  @NotNull
  public static synchronized InspectionProjectProfileManager getInstance(@NotNull Project project) {
    InspectionProjectProfileManager manager = project.getUserData(KEY);
    if (manager == null) project.putUserData(KEY, manager = new InspectionProjectProfileManager());
    return manager;
  }

  @NotNull
  public InspectionProfile getCurrentProfile() {
    return myProfile;
  }
}
