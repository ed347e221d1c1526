// Stand-in for IntelliJ Platform's ModuleAwareProjectConfigurable (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.application.options;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/** A project settings page holding one configurable per module of the project, each under the module's name. */
public abstract class ModuleAwareProjectConfigurable implements Configurable {
    private final Project myProject;
    private final String myDisplayName;
    private final String myHelpTopic;
    private final Map<Module, Configurable> myModuleConfigurables = new LinkedHashMap<>();

    protected ModuleAwareProjectConfigurable(@NotNull Project project, String displayName, String helpTopic) {
        myProject = project;
        myDisplayName = displayName;
        myHelpTopic = helpTopic;
    }

    @NotNull
    protected abstract Configurable createModuleConfigurable(Module module);

    @Override
    public String getDisplayName() {
        return myDisplayName;
    }

    @Override
    public String getHelpTopic() {
        return myHelpTopic;
    }

    @Override
    public JComponent createComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        // Stacks every module's page under a name label in one column, unlike the platform class,
        // which shows a list of modules beside the selected module's page.
        for (Module module : ModuleManager.getInstance(myProject).getModules()) {
            Configurable configurable = createModuleConfigurable(module);
            myModuleConfigurables.put(module, configurable);
            panel.add(new JLabel(module.getName()));
            JComponent component = configurable.createComponent();
            if (component != null) panel.add(component);
        }
        return panel;
    }

    @Override
    public boolean isModified() {
        return myModuleConfigurables.values().stream().anyMatch(Configurable::isModified);
    }

    @Override
    public void apply() throws ConfigurationException {
        for (Configurable configurable : myModuleConfigurables.values()) configurable.apply();
    }

    @Override
    public void reset() {
        myModuleConfigurables.values().forEach(Configurable::reset);
    }

    @Override
    public void disposeUIResources() {
        myModuleConfigurables.values().forEach(Configurable::disposeUIResources);
        myModuleConfigurables.clear();
    }
}
