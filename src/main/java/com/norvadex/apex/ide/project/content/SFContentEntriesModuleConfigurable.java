package com.norvadex.apex.ide.project.content;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ui.configuration.CommonContentEntriesEditor;
import com.intellij.openapi.roots.ui.configuration.ModuleConfigurationState;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.jps.model.java.JavaSourceRootType;

/**
 * The content roots and source roots of one module on the Project Structure settings page (IDEs without the Modules
 * page): the standard content-entries editor, limited to source roots, on a modifiable model that Apply commits.
 */
public class SFContentEntriesModuleConfigurable implements Configurable {
    private final Module myModule;
    private ModifiableRootModel myModifiableRootModel;
    private CommonContentEntriesEditor myEntriesEditor;

    public SFContentEntriesModuleConfigurable(Module module) {
        myModule = module;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return myModule.getName();
    }

    @Override
    public JComponent createComponent() {
        // A new modifiable model for each component built. disposeUIResources disposes the
        // uncommitted one.
        myModifiableRootModel = ModuleRootManager.getInstance(myModule).getModifiableModel();
        myEntriesEditor = new CommonContentEntriesEditor(myModule.getName(), new ModuleConfigurationState() {
            @Override
            public ModifiableRootModel getRootModel() {
                // Reads the field on every call, so after apply the editor works on the fresh
                // model.
                return myModifiableRootModel;
            }

            @Override
            public Project getProject() {
                return myModule.getProject();
            }
        }, JavaSourceRootType.SOURCE);
        return myEntriesEditor.createComponent();
    }

    @Override
    public boolean isModified() {
        // False until the component exists.
        return myEntriesEditor != null && myEntriesEditor.isModified();
    }

    /**
     * The editor's changes are in the modifiable model; committing it makes them the module's, and a new model takes
     * the next changes.
     */
    @Override
    public void apply() throws ConfigurationException {
        // The editor's changes must reach the model before the commit, or they are lost.
        myEntriesEditor.apply();
        myModifiableRootModel.commit();
        // A committed model cannot take more changes, so a new one is opened.
        myModifiableRootModel = ModuleRootManager.getInstance(myModule).getModifiableModel();
    }

    @Override
    public void reset() {
        // Does nothing before createComponent.
        if (myEntriesEditor != null) myEntriesEditor.reset();
    }

    @Override
    public void disposeUIResources() {
        if (myEntriesEditor != null) myEntriesEditor.disposeUIResources();
        // Disposing discards any uncommitted changes. The editor is disposed first, since it works
        // on this model.
        if (myModifiableRootModel != null) myModifiableRootModel.dispose();
        myEntriesEditor = null;
        myModifiableRootModel = null;
    }
}
