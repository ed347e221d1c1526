/*
 * Module type that produces SFModuleBuilder instances. getInstance finds the type registered under
 * the ID "salesforce.module" and casts it to this class, and createModuleBuilder returns a fresh
 * builder on every call.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.openapi.module.ModuleTypeManager;
import com.norvadex.apex.ide.project.SFModuleTypeBase;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class SFModuleType extends SFModuleTypeBase<SFModuleBuilder> {
  @NonNls
  public static final String SF_MODULE_GROUP = "salesforce.module.group";
  public static final int WEIGHT = 100;

  public static SFModuleType getInstance() {
    return (SFModuleType) ModuleTypeManager.getInstance().findByID("salesforce.module");
  }

  @NotNull
  @Override
  public SFModuleBuilder createModuleBuilder() {
    return new SFModuleBuilder();
  }
}
