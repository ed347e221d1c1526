// Stand-in for IntelliJ Platform's ModuleRootModificationUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.util.Consumer;

import org.jetbrains.annotations.NotNull;

public final class ModuleRootModificationUtil {
    private ModuleRootModificationUtil() {
    }

    /** Changes the module's roots through a modifiable model, committed when the task is done. */
    public static void updateModel(@NotNull Module module, @NotNull Consumer<? super ModifiableRootModel> task) {
        // No write action here, unlike the platform.
        ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
        try {
            task.consume(model);
            model.commit();
        } catch (RuntimeException e) {
            model.dispose();
            throw e;
        }
    }
}
