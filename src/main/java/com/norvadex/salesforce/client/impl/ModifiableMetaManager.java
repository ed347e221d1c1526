/*
 * Meta manager that registers types on top of a project's full meta manager and keeps its own
 * primitives manager.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;

import org.jetbrains.annotations.NotNull;

public class ModifiableMetaManager extends NewBuiltinMetaManager {

  private final NewPrimitiveMetaManager mySeparatePrimitives;

  public ModifiableMetaManager(@NotNull Project project) {
    super(NewFullMetaManager.getInstance(project));
    // Each instance builds its own primitives manager bound to itself.
    mySeparatePrimitives = new NewPrimitiveMetaManager(this);
  }

  @NotNull
  public <T extends MetaApexTypeBase> T doRegister(@NotNull T type) {
    MetaApexTypeBase base = registerType(type, this);
    return (T) base;
  }

  @Override
  @NotNull
  protected RootMetaManager getResolveScopeManager() {
    // Returns this instance as the resolution scope instead of the wrapped full manager.
    return this;
  }

  @Override
  @NotNull
  public PrimitiveMetaManager getPrimitivesManager() {
    return mySeparatePrimitives;
  }

}
