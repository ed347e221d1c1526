/*
 * Per-module persistent component that holds the component-set model and stores it in the module
 * file under the name "ComponentSet". getState builds a fresh SFComponentSetState snapshot from
 * the current model, and loadState replaces the model with the one the state rebuilds. getInstance
 * returns null for modules that isSalesforceModule rejects, so callers must check for null.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StoragePathMacros;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleServiceManager;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFComponentSetState;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@State(
        name = SFModuleComponentSetManager.COMPONENT_NAME,
        storages = {
                @Storage(file = StoragePathMacros.MODULE_FILE)
        }
)
public class SFModuleComponentSetManager implements PersistentStateComponent<SFComponentSetState> {

    @NonNls public static final String COMPONENT_NAME = "ComponentSet";

    // Starts as an empty default model and is replaced whenever the platform calls loadState or a
    // caller uses setModel.
    private SFComponentSetModel myModel = new SFComponentSetModel();

    @Nullable
    public static SFModuleComponentSetManager getInstance(@NotNull Module module) {
        if (!SFModuleTypeBase.isSalesforceModule(module)) return null;
        return ModuleServiceManager.getService(module, SFModuleComponentSetManager.class);
    }

    public SFModuleComponentSetManager() {
    }

    public SFComponentSetModel getModel() {
        return myModel;
    }

    public void setModel(SFComponentSetModel model) {
        myModel = model;
    }

    @Nullable
    @Override
    public SFComponentSetState getState() {
        // A new state object is filled on each call, so it reflects the model at that moment.
        SFComponentSetState result = new SFComponentSetState();
        result.save(myModel);
        return result;
    }

    @Override
    public void loadState(SFComponentSetState state) {
        myModel = state.load();
    }
}
