/*
 * Holds the set of metadata component types marked unavailable for the project, stored in the
 * workspace file rather than the shared project files. Types are persisted by name: getState maps
 * each to getName, and loadState turns names back with fromName.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(name = "SFUnavailableTypes",
        storages = @Storage(
                file = "$WORKSPACE_FILE$"
        )
)
public class SFNotAvailableMetaTypesManager implements PersistentStateComponent<SFNotAvailableMetaTypesManager.State> {

    private Set<SFMetaComponentType> myTypes = new HashSet<>();


    public static SFNotAvailableMetaTypesManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SFNotAvailableMetaTypesManager.class);
    }

    /**
     * Refills the existing set in place, so a set obtained earlier from getUnavailableTypes sees
     * the new contents.
     */
    public void setTypes(Set<SFMetaComponentType> unavailableTypes) {
        myTypes.clear();
        myTypes.addAll(unavailableTypes);
    }

    /**
     * Returns the live mutable set, not a copy.
     */
    public Set<SFMetaComponentType> getUnavailableTypes() {
        return myTypes;
    }

    @Override
    @Nullable
    public State getState() {
        State state = new State();
        state.myUnavailableTypes = ContainerUtil.map(myTypes, SFMetaComponentType::getName);
        return state;
    }

    @Override
    public void loadState(State state) {
        // Adds without clearing, so loaded names merge into whatever the set already holds.
        myTypes.addAll(ContainerUtil.map(state.myUnavailableTypes, SFMetaComponentType::fromName));
    }

    /**
     * Each name is written as a "type" element with no surrounding wrapper tag.
     */
    public static class State {
        @Tag("types")
        @AbstractCollection(
                surroundWithTag = false,
                elementTag = "type"
        )
        public Collection<String> myUnavailableTypes = new ArrayList<>();
    }
}
