/*
 * Base module type registered under one fixed ID, with the name, description and icon shown for
 * that type. Its static isSalesforceModule check decides which modules the component-set features
 * treat as Salesforce modules.
 */
package com.norvadex.apex.ide.project;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.module.ModuleTypeManager;
import com.intellij.openapi.module.WebModuleTypeBase;
import com.intellij.util.PlatformUtils;

import icons.ApexGrammarIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class SFModuleTypeBase<T extends ModuleBuilder> extends SFTempBaseModuleType<T> {
  @NonNls public static final String SF_MODULE_ID = "salesforce.module";

  public static boolean isSalesforceModule(@NotNull Module module) {
    final ModuleType current = ModuleType.get(module);
    // && binds tighter than ||, so this is true in any of these cases: the module's type derives
    // from this class; outside IntelliJ IDEA, the module is a web module; or the platform prefix
    // is "Ruby" or starts with "Py", where every module qualifies.
    return current instanceof SFModuleTypeBase || !PlatformUtils.isIntelliJ() && current instanceof WebModuleTypeBase || "Ruby".equals(PlatformUtils.getPlatformPrefix()) || PlatformUtils.getPlatformPrefix().startsWith("Py");
  }

  public static ModuleType getImplInstance() {
    // Looks the type up by the same ID that the constructor registers under.
    return ModuleTypeManager.getInstance().findByID(SF_MODULE_ID);
  }

  public SFModuleTypeBase() {
    super(SF_MODULE_ID);
  }

  @NotNull
  @Override
  public String getName() {
    return "Salesforce Module";
  }

  @NotNull
  @Override
  public String getDescription() {
    return "Write module description here";
  }

  @Override
  public Icon getNodeIcon(@Deprecated boolean isOpened) {
    return ApexGrammarIcons.Salesforce_module;
  }
}
