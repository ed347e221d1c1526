/*
 * Turns JS class and method metadata into lightweight PSI adapters bound to a single project, and
 * is obtained as a project-level service. Each adopt method wraps its adapter constructor in an
 * anonymous MetaToPsiAdoptOp, and that op's adopt call runs doAdopt. The class and method adapters
 * call back into this manager to adapt their methods and their owner.
 */
package com.norvadex.js.lightning.adapters;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManagerImpl;
import com.norvadex.salesforce.meta.apex.js.MetaJsClass;
import com.norvadex.salesforce.meta.apex.js.MetaJsMethod;

import org.jetbrains.annotations.NotNull;

public class JSPsiMetaAdapterManager {
    /**
     * Handed to every adapter built here, so the adapters resolve services against the same
     * project.
     */
    private final Project myProject;

    /**
     * Looks up the service for the given project through ServiceManager.
     */
    public static JSPsiMetaAdapterManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, JSPsiMetaAdapterManager.class);
    }

    public JSPsiMetaAdapterManager(Project project) {
        this.myProject = project;
    }

    /**
     * Only the doAdopt body is specific to classes; adopt decides how doAdopt is invoked.
     */
    public LightMetaAsPsiJsClass adoptJsClass(MetaJsClass metaJsClass) {
        return new ApexPsiMetaAdapterManagerImpl.MetaToPsiAdoptOp<MetaJsClass, LightMetaAsPsiJsClass>() {
            @Override
            protected @NotNull LightMetaAsPsiJsClass doAdopt(@NotNull MetaJsClass metaElement) {
                return new LightMetaAsPsiJsClass(myProject, metaElement);
            }

        }.adopt(metaJsClass);
    }

    /**
     * Mirrors adoptJsClass, but for a single method's metadata.
     */
    public LightMetaAsPsiJsMethod adoptJsMethod(MetaJsMethod metaJsMethod) {
        return new ApexPsiMetaAdapterManagerImpl.MetaToPsiAdoptOp<MetaJsMethod, LightMetaAsPsiJsMethod>() {
            @Override
            protected @NotNull LightMetaAsPsiJsMethod doAdopt(@NotNull MetaJsMethod metaElement) {
                return new LightMetaAsPsiJsMethod(myProject, metaElement);
            }
        }.adopt(metaJsMethod);
    }
}
