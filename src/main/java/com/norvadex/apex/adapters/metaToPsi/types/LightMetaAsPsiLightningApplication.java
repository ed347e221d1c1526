/*
 * Lightning application form of the light metadata adapter. It supplies the project-wide lookup
 * and the managed-namespace lookup by handing the given processor to ApexShortNamesCache. The
 * cache feeds indexed application metadata to the processor until the processor returns false.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.FileBasedIndex;
import com.norvadex.apex.psi.ApexPsiLightningApplication;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningApplication;

import org.jetbrains.annotations.NotNull;

/**
 * A Light Element for Lightning Application
 */
public class LightMetaAsPsiLightningApplication extends LightMetaAsPsiAbstractLightningComponent<MetaLightningApplication> implements ApexPsiLightningApplication {

  public LightMetaAsPsiLightningApplication(@NotNull Project project, @NotNull MetaLightningApplication meta) {
    super(project, meta);
  }

  @Override
  protected void processManagedTypes(@NotNull FileBasedIndex.ValueProcessor<MetaLightningApplication> processor, @NotNull String namespace) {
    // The namespace limits the search to applications belonging to that managed namespace.
    ApexShortNamesCache.getInstance(getProject()).processManagedLightningApplications(processor, namespace);
  }

  @Override
  protected void processProjectTypes(FileBasedIndex.ValueProcessor<MetaLightningApplication> processor) {
    // No namespace filter is applied, so only applications defined in the project are visited.
    ApexShortNamesCache.getInstance(getProject()).processProjectLightningApplications(processor);
  }

  @Override
  public String toString() {
    return "Light Lightning Application : " + getName();
  }

}
