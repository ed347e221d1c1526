/*
 * Keeps the stored executions and the last selected name in a State object that IntelliJ saves to
 * the project workspace file. Callers get a read-only view over the state's list. Both loadState
 * and setStoredExecutions clear and refill that same list instead of replacing it, so the view
 * keeps showing current data.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Property;
import com.intellij.util.xmlb.annotations.Tag;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@com.intellij.openapi.components.State(name = "SFStoredExecutionPersistentComponent", storages = {@Storage("$WORKSPACE_FILE$")})
public class SFStoredExecutionPersistentComponent
        implements SFStoredExecutionManager, PersistentStateComponent<SFStoredExecutionPersistentComponent.State> {

    public static class State {
        /**
         * With no surrounding collection tag, each element is written directly inside executions
         * and read back as SFStoredExecutionImpl, since the interface type alone cannot be
         * instantiated.
         */
        @Tag("executions")
        @AbstractCollection(surroundWithTag = false, elementTypes = {SFStoredExecutionImpl.class})
        public List<SFStoredExecution> myExecutions = new ArrayList<>();

        @Tag("lastSelectedExecutionName")
        @Property(surroundWithTag = true)
        public String myLastSelectedExecutionName;
    }

    private State myState = new State();

    // Wraps the very list object held by myState, so myState.myExecutions must never be reassigned
    // or this view goes stale.
    private List<SFStoredExecution> myExecutionsRO = Collections.unmodifiableList(myState.myExecutions);

    @Nullable
    @Override
    public State getState() {
        State state = new State();
        // The returned State shares the live list rather than a copy.
        state.myExecutions = myState.myExecutions;
        state.myLastSelectedExecutionName = myState.myLastSelectedExecutionName;
        return state;
    }

    @Override
    public void loadState(State state) {
        myState.myLastSelectedExecutionName = state.myLastSelectedExecutionName;
        myState.myExecutions.clear();
        myState.myExecutions.addAll(state.myExecutions);
    }

    @Override
    @NotNull
    public List<SFStoredExecution> getStoredExecutions() {
        // The returned list cannot be modified; changes go through setStoredExecutions.
        return myExecutionsRO;
    }

    @Override
    public void setStoredExecutions(@NotNull List<SFStoredExecution> executions) {
        myState.myExecutions.clear();
        myState.myExecutions.addAll(executions);
    }

    @Override
    public void setLastSelectedExecutionName(@NotNull String lastSelectedExecutionName) {
        myState.myLastSelectedExecutionName = lastSelectedExecutionName;
    }

    @Override
    public @NotNull SFStoredExecution createNewExecution(@NotNull String name) {
        return new SFStoredExecutionImpl(name, "");
    }

    @Override
    public String getLastSelectedExecutionName() {
        return myState.myLastSelectedExecutionName;
    }
}
