package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.CommonProcessors;
import com.norvadex.salesforce.meta.MetaEntity;

import java.util.ArrayList;
import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the processed top-level types and namespaces whose name is the given one; Apex names
 * are compared ignoring case.
 */
public class TopLevelTypeCollector extends CommonProcessors.CollectProcessor<MetaEntity> {
    private final String myNameToFind;
    private final Collection<MetaEntity> myResults;

    public TopLevelTypeCollector(@NotNull String nameToFind) {
        this(nameToFind, new ArrayList<>());
    }

    private TopLevelTypeCollector(@NotNull String nameToFind, @NotNull Collection<MetaEntity> results) {
        super(results);
        myNameToFind = nameToFind;
        myResults = results;
    }

    @Override
    protected boolean accept(MetaEntity entity) {
        return entity != null && StringUtil.equalsIgnoreCase(myNameToFind, entity.getName());
    }

    @NotNull
    public Collection<MetaEntity> getResults() {
        return myResults;
    }
}
