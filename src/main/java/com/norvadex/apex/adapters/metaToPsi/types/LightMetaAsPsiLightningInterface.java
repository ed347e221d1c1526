/*
 * Exposes a MetaLightningInterface as a light PSI lightning interface on top of the bundle base
 * class. Lookups for project and managed interfaces go to the project's ApexShortNamesCache, and
 * the managed lookup is narrowed to a namespace. Attributes and super interfaces are not stored in
 * this object. Each call maps the metadata lists through the adapter manager into a new list.
 */
package com.norvadex.apex.adapters.metaToPsi.types;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.indexing.FileBasedIndex;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiLightningAttribute;
import com.norvadex.apex.psi.ApexPsiLightningInterface;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningInterface;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightMetaAsPsiLightningInterface extends LightMetaAsPsiLightningBundle<MetaLightningInterface> implements ApexPsiLightningInterface {

    public LightMetaAsPsiLightningInterface(@NotNull Project project, @NotNull MetaLightningInterface meta) {
        super(project, meta);

    }

    @Override
    protected void processProjectTypes(FileBasedIndex.ValueProcessor<MetaLightningInterface> processor) {
        ApexShortNamesCache cache = ApexShortNamesCache.getInstance(getProject());
        cache.processProjectLightningInterfaces(processor);
    }

    @Override
    protected void processManagedTypes(FileBasedIndex.ValueProcessor<MetaLightningInterface> processor, String namespace) {
        ApexShortNamesCache cache = ApexShortNamesCache.getInstance(getProject());
        cache.processManagedLightningInterfaces(processor, namespace);
    }


    /**
     * Each metadata attribute is adopted in order through adoptLightningAttr, so an interface with
     * no attributes yields an empty list.
     */
    @NotNull
    @Override
    public List<ApexPsiLightningAttribute> getAttributes() {
        return ContainerUtil.map(getMeta().getAttributes(), (MetaLightningAttribute metaAttr) -> getAdapterManager().adoptLightningAttr(metaAttr));
    }

    /**
     * Only direct parents are adopted, not the whole inheritance chain. The manager is fetched
     * once and reused for every element, and the metadata order is kept.
     */
    @NotNull
    @Override
    public List<ApexPsiLightningInterface> getSuperInterfaces() {
        ApexPsiMetaAdapterManager manager = getAdapterManager();
        return ContainerUtil.map(getMeta().getSuperInterfaces(), manager::adoptLightningInterface);
    }

    @Override
    public String toString(){
        return "Light Lightning Interface : " + getName();
    }
}
