/*
 * Groups a list of components under a scope name. addComponents appends in order and keeps
 * duplicates. getComponents returns a read-only view over the live list, so it also shows
 * components added later.
 */
package com.norvadex.salesforce.impl.meta;

import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaComponentScopeImpl extends MetaApexEntityImpl<MetaComponentScopeImpl> implements MetaComponentScope {

    public MetaComponentScopeImpl(@NotNull String name) {
        super(name);
    }


    public void addComponents(@NotNull List<MetaComponent> components) {
        this.myComponents.addAll(components);
    }

    @Override
    @NotNull
    public List<MetaComponent> getComponents() {
        return Collections.unmodifiableList(this.myComponents);
    }


    private List<MetaComponent> myComponents = new ArrayList<>();
}
