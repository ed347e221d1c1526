/*
 * Base for actions that work on one module whose type SFModuleTypeBase accepts. update enables the
 * action only when such modules exist and the subclass's isAllowed accepts the project.
 * actionPerformed calls perform directly for a single module, or shows a popup titled by getTitle
 * so the user can pick one.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ui.configuration.DefaultModulesProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.ui.popup.PopupStep;
import com.intellij.openapi.ui.popup.util.BaseListPopupStep;
import com.intellij.openapi.util.Condition;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.project.SFModuleTypeBase;

import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ModuleActionBase extends AnAction {

    public ModuleActionBase(String text, String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    /**
     * Returns an empty list when the event has no project. Otherwise it returns the provider's
     * modules that SFModuleTypeBase.isSalesforceModule accepts, in their original order.
     */
    private static List<Module> getSFModules(AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) return Collections.emptyList();

        ModulesProvider modulesProvider = DefaultModulesProvider.createForProject(project);
        Module[] modules = modulesProvider.getModules();
        return ContainerUtil.filter(modules, new Condition<Module>() {
            @Override
            public boolean value(Module module) {
                return SFModuleTypeBase.isSalesforceModule(module);
            }
        });
    }

    @Override
    public void update(AnActionEvent e) {
        Project eventProject = e.getProject();
        // A null project already yields an empty module list, so isAllowed is only ever called
        // with a non-null project.
        e.getPresentation().setEnabled(!getSFModules(e).isEmpty() && eventProject != null && isAllowed(eventProject));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        List<Module> sfModules = getSFModules(e);
        // With zero matching modules nothing happens. With exactly one, perform runs at once and
        // no popup is shown.
        if (sfModules.isEmpty()) return;
        if (sfModules.size() == 1) {
            perform(sfModules.get(0));
            return;
        }

        ListPopup popup = JBPopupFactory.getInstance().createListPopup(new BaseListPopupStep<Module>(getTitle(), sfModules) {
            @Override
            public Icon getIconFor(Module value) {
                return null;
            }

            @NotNull
            @Override
            public String getTextFor(Module value) {
                return value.getName();
            }

            @Override
            public PopupStep onChosen(final Module selectedValue, boolean finalChoice) {
                // doFinalStep runs perform only after the popup has closed, so any dialog that
                // perform opens does not stack on top of the popup.
                return doFinalStep(new Runnable() {
                    @Override
                    public void run() {
                        perform(selectedValue);
                    }
                });
            }
        });

        // A mouse-triggered action places the popup at the click point. Keyboard and other
        // triggers let the platform pick a position from the data context.
        if (e.getInputEvent() instanceof MouseEvent) {
            popup.show(new RelativePoint((MouseEvent) e.getInputEvent()));
        } else {
            popup.showInBestPositionFor(e.getDataContext());
        }
    }

    protected abstract boolean isAllowed(@NotNull Project project);

    @NotNull
    protected abstract String getTitle();

    protected abstract void perform(@NotNull Module module);
}
