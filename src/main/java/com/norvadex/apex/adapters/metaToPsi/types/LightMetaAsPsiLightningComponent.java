/*
 * Wraps a MetaLightningComponent as a light PSI element implementing ApexPsiLightningComponent,
 * with the shared behaviour coming from the generic lightning base class typed to
 * MetaLightningComponent. The two overrides supply the component lookups: managed components
 * narrowed to a namespace, and project components with no namespace filter. Both go to the
 * project's ApexShortNamesCache, which hands each match to the given processor.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.FileBasedIndex;
import com.norvadex.apex.psi.ApexPsiLightningComponent;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiLightningComponent extends LightMetaAsPsiAbstractLightningComponent<MetaLightningComponent> implements ApexPsiLightningComponent {

    public LightMetaAsPsiLightningComponent(@NotNull Project project, @NotNull MetaLightningComponent meta) {
        super(project, meta);
    }

    @Override
    protected void processManagedTypes(@NotNull FileBasedIndex.ValueProcessor<MetaLightningComponent> processor, @NotNull String namespace) {
        ApexShortNamesCache.getInstance(getProject()).processManagedLightningComponents(processor,namespace);
    }

    @Override
    protected void processProjectTypes(FileBasedIndex.ValueProcessor<MetaLightningComponent> metaLightningComponentValueProcessor) {
        ApexShortNamesCache.getInstance(getProject()).processProjectLightningComponents(metaLightningComponentValueProcessor);
    }

    /**
     * Debug label made only from the element's name.
     */
    public String toString(){
        return "Light Lightning Component : " + this.getName();
    }
}
