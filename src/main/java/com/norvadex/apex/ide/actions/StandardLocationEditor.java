/*
 * Builds a small panel with a checkbox and a folder field that decide where a new component of the
 * selected metadata type is placed. The checkbox state is persisted in the project's properties
 * and enables the field. The field shows a per-type path kept by a PropertiesStandardPathManger,
 * defaulting to the type's folder under the source root that contains the starting directory.
 * setCurrentSelectedComponent must be called before the field has anything to show, and every edit
 * to the field is stored back for that type when it is standalone.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.ui.TextFieldWithBrowseButton;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.ui.DocumentAdapter;
import com.intellij.ui.UIBundle;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.awt.Insets;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandardLocationEditor {

    /**
     * Project property key that keeps the checkbox state between dialogs.
     */
    private static final String USE_STANDARD_LOCATION_KEY = "UseStandardLocationKey";
    /**
     * Null when the starting directory lies outside any source root; then no default path is
     * computed and the folder chooser is not restricted.
     */
    @Nullable
    private final VirtualFile myCurrentSourceRoot;
    private final PropertiesComponent myPropertiesComponent;
    /**
     * Keeps the user's path per component type in the same project properties.
     */
    private final SFStandardComponentPathManager myStandardPathManager;

    /**
     * Null until setCurrentSelectedComponent runs; while null, edits are not stored and
     * getStandardLocationPath returns null.
     */
    private SFMetaComponentType myCurrentSelectedComponent;
    private JPanel myMainPanel;
    private JBCheckBox myUseStandardLocationCheckBox;
    private TextFieldWithBrowseButton myStandardLocationPathTextField;

    public StandardLocationEditor(@NotNull Project project, PsiDirectory dirFromView) {
        // Must run first, since every listener below attaches to components that setupUI creates.
        setupUI();
        myPropertiesComponent = PropertiesComponent.getInstance(project);
        myStandardPathManager = new PropertiesStandardPathManger(myPropertiesComponent);
        // dirFromView must not be null; its source root is looked up once here and kept for the
        // editor's lifetime.
        myCurrentSourceRoot = ProjectFileIndex.SERVICE.getInstance(project).getSourceRootForFile(dirFromView.getVirtualFile());

        FileChooserDescriptor descriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
        if (myCurrentSourceRoot != null) {
            // Restricts the folder chooser to the current source root.
            descriptor.setRoots(myCurrentSourceRoot);
        }

        myStandardLocationPathTextField.addBrowseFolderListener(UIBundle.message("file.chooser.default.title"), null, project, descriptor);
        myStandardLocationPathTextField.getTextField().getDocument().addDocumentListener(new DocumentAdapter() {
            @Override
            protected void textChanged(DocumentEvent e) {
                SFMetaComponentType selectedComponent = getCurrentSelectedComponent();
                // Every text change is saved for a standalone component, including the text set by
                // updateStandardLocationPath, so the shown path is written back at once; an empty
                // field is stored as an empty string.
                if (selectedComponent != null && selectedComponent.isStandaloneComponent()) {
                    myStandardPathManager.setPathForComponent(StringUtil.notNullize(myStandardLocationPathTextField.getText()), selectedComponent);
                }

            }
        });

        // Toggling re-syncs the field's enabled state and persists the new choice.
        myUseStandardLocationCheckBox.addChangeListener(e -> {
            buildUI();
            myPropertiesComponent.setValue(USE_STANDARD_LOCATION_KEY, isUseStandardLocation());
        });

        // Restores the saved choice, unchecked by default; if this changes the selection, the
        // listener above fires and writes the same value back.
        myUseStandardLocationCheckBox.setSelected(myPropertiesComponent.getBoolean(USE_STANDARD_LOCATION_KEY, false));

        // Needed explicitly because the listener does not fire when the restored value equals the
        // initial unchecked state.
        buildUI();
    }

    private void buildUI() {
        boolean useStandardLocation = isUseStandardLocation();
        myUseStandardLocationCheckBox.setSelected(useStandardLocation);
        myStandardLocationPathTextField.setEnabled(useStandardLocation);
    }

    private void updateStandardLocationPath() {
        myStandardLocationPathTextField.setText(getStandardLocationPath());
    }

    public boolean isUseStandardLocation() {
        return myUseStandardLocationCheckBox.isSelected();
    }

    @Nullable
    protected final SFMetaComponentType getCurrentSelectedComponent() {
        return myCurrentSelectedComponent;
    }

    /**
     * Refreshes the field for the new type from the stored or default path.
     */
    protected final void setCurrentSelectedComponent(@NotNull SFMetaComponentType component) {
        myCurrentSelectedComponent = component;
        updateStandardLocationPath();
    }

    /**
     * Calculate resultDirPath based on standard layout for folders.
     *
     * @return resultDirPath
     */
    @Nullable
    public String getStandardLocationPath() {
        // The stored path wins; otherwise the result is the source root path, a separator and the
        // type's folder in system form, e.g. root /p/src with a folder named classes gives
        // /p/src/classes on Unix. With no selection, no source root or a non-standalone type the
        // result is null.
        SFMetaComponentType selected = getCurrentSelectedComponent();
        if (selected != null && myCurrentSourceRoot != null && selected.isStandaloneComponent()) {
            String pathForComponent = myStandardPathManager.getPathForComponent(selected);
            // An empty stored path counts as unset, so clearing the field falls back to the
            // default the next time a path is computed.
            if (StringUtil.isEmpty(pathForComponent)) {
                pathForComponent = FileUtil.toSystemDependentName(myCurrentSourceRoot.getPath() + File.separator + selected.getFolder());
            }
            return pathForComponent;
        } else {
            return null;
        }
    }

    @NotNull
    public JPanel getMainPanel() {
        return this.myMainPanel;
    }

    /**
     * Lays out a 3 by 2 grid: the checkbox in row 0 with a horizontal spacer beside it, the path
     * field spanning both columns in row 1, and a vertical spacer in row 2 that keeps the content
     * at the top.
     */
    private void setupUI() {
        JPanel mainPanel1 = new JPanel();
        myMainPanel = mainPanel1;
        mainPanel1.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JBCheckBox jBCheckBox1 = new JBCheckBox();
        myUseStandardLocationCheckBox = jBCheckBox1;
        jBCheckBox1.setText("Use standard location");
        jBCheckBox1.setMnemonic('S');
        // Index 4 underlines the s that begins "standard", matching the S mnemonic.
        jBCheckBox1.setDisplayedMnemonicIndex(4);
        mainPanel1.add(jBCheckBox1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        final Spacer spacer1 = new Spacer();
        mainPanel1.add(spacer1, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        final Spacer spacer2 = new Spacer();
        mainPanel1.add(spacer2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        TextFieldWithBrowseButton textFieldWithBrowseButton1 = new TextFieldWithBrowseButton();
        myStandardLocationPathTextField = textFieldWithBrowseButton1;
        mainPanel1.add(textFieldWithBrowseButton1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the same panel as getMainPanel.
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

}
