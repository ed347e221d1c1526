/*
 * Creates settings components through the straight template flow. Before the file is created, it
 * stores the chosen settings type's name in the project's PropertiesComponent under
 * LastSelectedSettingsType.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.ide.util.PropertiesComponent;
import com.norvadex.apex.ide.actions.SettingsType;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

public class SettingsCreationHandler extends StraightComponentCreationHandler {
  public static final String LAST_SELECTED_SETTINGS_TYPE = "LastSelectedSettingsType";
  private final SettingsType mySettingsType;

  public SettingsCreationHandler(SettingsType settingsType) {
    super(SFMetaComponentType.SETTINGS);
    mySettingsType = settingsType;
  }

  @Override
  protected void collectProperties(PropertiesComponent properties) {
    properties.setValue(LAST_SELECTED_SETTINGS_TYPE, mySettingsType.getName());
  }
}
