/*
 * Presents a MetaLightningEvent as a light PSI lightning event, building on the bundle base class
 * and adding the event type. Lookups of other events go through the project's ApexShortNamesCache:
 * managed events are scoped by namespace and project events are not. In both cases each match is
 * passed to the supplied processor.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.indexing.FileBasedIndex;
import com.norvadex.apex.psi.ApexPsiLightningEvent;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningEvent;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiLightningEvent extends LightMetaAsPsiLightningBundle<MetaLightningEvent> implements ApexPsiLightningEvent {
    public LightMetaAsPsiLightningEvent(@NotNull Project project, @NotNull MetaLightningEvent meta) {
        super(project, meta);
    }

    /**
     * The value is whatever the wrapped metadata reports, with no conversion or caching here.
     */
    @NotNull
    @Override
    public MetaLightningEvent.MetaLightningEventType getType() {
        return getMeta().getType();
    }

    @Override
    protected void processManagedTypes(@NotNull FileBasedIndex.ValueProcessor<MetaLightningEvent> processor, @NotNull String namespace) {
        ApexShortNamesCache.getInstance(getProject()).processManagedLightningEvents(processor, namespace);
    }

    @Override
    protected void processProjectTypes(FileBasedIndex.ValueProcessor<MetaLightningEvent> processor) {
        ApexShortNamesCache.getInstance(getProject()).processProjectLightningEvents(processor);
    }

    public String toString(){
        return "Light Lightning Event : " + this.getName();
    }
}
