/*
 * Walks a Lightning component and its chain of component super types, passing each component's
 * attributes to a leaf member collector keyed by attribute name. The base walker drives the
 * traversal through getSuperTypes and visitType.
 */
package com.norvadex.lightning.meta;

import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.impl.inheritanceWalker.BaseLightningWalker;
import com.norvadex.apex.psi.impl.inheritanceWalker.LeafMemberCollector;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningAttribute;
import com.norvadex.salesforce.meta.apex.lightning.MetaLightningComponent;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaLightningMemberSearcher extends BaseLightningWalker<MetaLightningComponent, MetaLightningAttribute> {
    public MetaLightningMemberSearcher()
    {
        super(new LeafMemberCollector<>(MetaEntity::getName));
    }
    @Override
    protected List<MetaLightningComponent> getSuperTypes(MetaLightningComponent type) {
        // tryCast yields null when the super type is missing or is not a Lightning component,
        // which ends the chain, so at most one super type is returned.
        MetaLightningComponent superType = ObjectUtils.tryCast(type.getSuperType(), MetaLightningComponent.class);
        return superType != null ? Collections.singletonList(superType) : Collections.emptyList();
    }

    @Override
    protected boolean visitType(@NotNull MetaLightningComponent type) {
        // process stops at the first attribute the collector rejects and returns false, and that
        // result goes back to the walker.
        return ContainerUtil.process(type.getAttributes(), myAttributeCollector);
    }
}
