// Stand-in for IntelliJ Platform's ModuleBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds a module: the wizard sets its name and content folder, then commitModule creates the module, lets the
 * builder set up its roots and tells the listeners.
 */
public abstract class ModuleBuilder extends ProjectBuilder {
    private final List<ModuleBuilderListener> myListeners = new ArrayList<>();
    private String myName;
    private String myContentEntryPath;

    public void addListener(@NotNull ModuleBuilderListener listener) {
        myListeners.add(listener);
    }

    public abstract void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException;

    public abstract ModuleType getModuleType();

    public int getWeight() {
        return 0;
    }

    public String getBuilderId() {
        return getClass().getName();
    }

    public String getGroupName() {
        return getPresentableName();
    }

    public String getPresentableName() {
        return getModuleType().getName();
    }

    public String getParentGroup() {
        return null;
    }

    @Nullable
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        return null;
    }

    public void setName(@NotNull String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }

    public void setContentEntryPath(@NotNull String path) {
        myContentEntryPath = path;
    }

    public String getContentEntryPath() {
        return myContentEntryPath;
    }

    /** Adds the content folder as the model's content entry, creating the folder if need be. */
    @Nullable
    protected ContentEntry doAddContentEntry(@NotNull ModifiableRootModel modifiableRootModel) {
        if (myContentEntryPath == null) return null;
        File dir = new File(myContentEntryPath);
        if (!FileUtil.createDirectory(dir)) return null;
        VirtualFile file = LocalFileSystem.getInstance().refreshAndFindFileByIoFile(dir);
        return file == null ? null : modifiableRootModel.addContentEntry(file);
    }

    /** Creates the module in the project, sets up its roots and tells the listeners. */
    @NotNull
    public Module commitModule(@NotNull Project project) throws ConfigurationException {
        // The .iml goes to <content folder>/<name>.iml, or under "null/" if no folder is set; the
        // platform's builder uses its own module file path.
        Module module = ModuleManager.getInstance(project).newModule(myContentEntryPath + "/" + myName + ".iml", getModuleType().getId());
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        setupRootModel(model);
        model.commit();
        for (ModuleBuilderListener listener : myListeners) listener.moduleCreated(module);
        return module;
    }
}
