// Stand-in for IntelliJ Platform's CommonContentEntriesEditor (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.openapi.roots.ui.configuration;

import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * The Sources tab of a module: one panel per content root of the module's modifiable model, with its source folders.
 * Content roots are added to the model; the dialog commits it.
 */
public class CommonContentEntriesEditor {
    private final String myModuleName;
    private final ModuleConfigurationState myState;
    private final JpsModuleSourceRootType<?>[] myRootTypes;
    private JPanel myPanel;
    private boolean myModified;

    public CommonContentEntriesEditor(String moduleName, ModuleConfigurationState state, JpsModuleSourceRootType<?>... rootTypes) {
        myModuleName = moduleName;
        myState = state;
        myRootTypes = rootTypes;
    }

    protected ModifiableRootModel getModel() {
        return myState.getRootModel();
    }

    /** Adds the folders (as chosen by Add Content Root) as content roots of the model. */
    protected List<ContentEntry> addContentEntries(VirtualFile[] files) {
        List<ContentEntry> entries = new ArrayList<>();
        for (VirtualFile file : files) entries.add(getModel().addContentEntry(file));
        myModified |= !entries.isEmpty();
        return entries;
    }

    protected void addContentEntryPanels(ContentEntry[] entries) {
        for (ContentEntry entry : entries) {
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(new JLabel("Content root: " + entry.getFile().getPath()));
            for (SourceFolder folder : entry.getSourceFolders()) {
                panel.add(new JLabel("  Source folder: " + (folder.getFile() == null ? "?" : folder.getFile().getPath())));
            }
            myPanel.add(panel);
        }
        myPanel.revalidate();
    }

    public JComponent createComponent() {
        myPanel = new JPanel();
        myPanel.setLayout(new BoxLayout(myPanel, BoxLayout.Y_AXIS));
        myPanel.setName(myModuleName);
        addContentEntryPanels(getModel().getContentEntries());
        return myPanel;
    }

    public boolean isModified() {
        return myModified;
    }

    public void reset() {
        myModified = false;
    }

    public void apply() throws ConfigurationException {
        myModified = false;
    }

    public void disposeUIResources() {
        myPanel = null;
    }
}
