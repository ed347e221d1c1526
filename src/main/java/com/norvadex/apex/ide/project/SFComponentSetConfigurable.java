/*
 * Settings page for choosing which metadata components to retrieve. The selection lives in an
 * embedded SFComponentSetTreeConfigurable, and reset and apply copy between that tree and the
 * model passed to the constructor. An editable combo box lists the named sets kept by
 * SFComponentSetManager. Load copies a stored set into the tree, save copies the current tree
 * selection into a new empty model stored under the typed name, and delete removes the chosen
 * name. The tree is built from the model's managed-packages part, while reset and apply use the
 * whole model.
 */
package com.norvadex.apex.ide.project;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.MutableCollectionComboBoxModel;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.norvadex.salesforce.client.impl.SFComponentSetManager;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Package components selection UI. Displays package tree, allows to load set, save and delete set
 */
public class SFComponentSetConfigurable implements Configurable {
    private JPanel myMainPanel;
    private JButton mySetDeleteButton;
    private JButton mySetSaveButton;
    private JButton mySetLoadButton;
    private JComboBox myComponentSetComboBox;
    private JPanel myComponentSetTreePlaceHolder;
    /**
     * Filled from the manager's names and refreshed with update after every save and delete.
     */
    private MutableCollectionComboBoxModel<String> myComponentSetComboBoxModel;

    private final SFComponentSetTreeConfigurable myComponentSetTreeConfigurable;

    /**
     * The project-side model that reset reads from and apply writes to.
     */
    private final SFComponentSetModel myComponentSetModel;

    private final SFComponentSetManager myComponentSetManager;

    /**
     * setupUI must run first, because every Swing field used below is created there.
     */
    public SFComponentSetConfigurable(SFComponentSetModel componentSet,
                                      Computable<SFCredentialsService> credentialsService, Set<SFMetaComponentType> notAvailableTypes) {
        // generated ui
        setupUI();

        // manager of stored component sets
        myComponentSetManager = SFComponentSetManager.getInstance();

        myComponentSetModel = componentSet;

        myComponentSetTreeConfigurable = new SFComponentSetTreeConfigurable(componentSet.getManagedPackagesSetModel(),
                credentialsService, notAvailableTypes);

        // ui for package tree
        myComponentSetTreePlaceHolder.add(myComponentSetTreeConfigurable.getMainPanel(), BorderLayout.CENTER);
        // stored component sets combox box
        myComponentSetComboBoxModel = new MutableCollectionComboBoxModel<>(myComponentSetManager.getNames());
        // Starts with no selection, so the user has to pick or type a name before loading, saving
        // or deleting.
        myComponentSetComboBoxModel.setSelectedItem(null);
        myComponentSetComboBox.setModel(myComponentSetComboBoxModel);
        // buttons
        mySetLoadButton.setIcon(AllIcons.Actions.Install);
        mySetSaveButton.setIcon(AllIcons.Actions.Menu_saveall);
        mySetDeleteButton.setIcon(AllIcons.General.Remove);
        mySetLoadButton.addActionListener(e -> loadComponentSet());
        mySetSaveButton.addActionListener(e -> saveComponentSet());
        mySetDeleteButton.addActionListener(e -> deleteComponentSet());

    }

    /**
     * Forwards the change to the embedded tree's accountChanged.
     */
    public void fireAccountChanged() {
        myComponentSetTreeConfigurable.accountChanged();
    }

    /**
     * User created or selected component set
     */
    private void loadComponentSet() {
        // The combo is editable, so this may be a typed name that matches no stored set.
        String name = myComponentSetComboBoxModel.getSelected();
        SFComponentSetModel set;
        // The lookup runs only for a non-empty name, and an unknown name gets the same error as an
        // empty one.
        if (StringUtil.isEmpty(name) || (set = myComponentSetManager.findSetByName(name)) == null) {
            Messages.showErrorDialog(myMainPanel, "Choose existing stored component set");
            return;
        }
        // Loading changes only the tree; the project model stays unchanged until apply.
        resetFrom(set);
    }

    public void apply() throws ConfigurationException {
        // Writes the current tree selection into the model given to the constructor.
        applyTo(myComponentSetModel);
    }

    @Override
    public void reset() {
        // Discards tree edits by reloading the tree from the constructor's model.
        resetFrom(myComponentSetModel);
    }


    private void resetFrom(SFComponentSetModel model) {
        myComponentSetTreeConfigurable.resetFrom(model);
    }

    /***
     * Aplies tree selecion to target model selection
     * @param model target model
     */
    private void applyTo(SFComponentSetModel model) {
        myComponentSetTreeConfigurable.applyTo(model);
    }

    /**
     * User created set from current component set tree selection
     */
    private void saveComponentSet() {
        String name = myComponentSetComboBoxModel.getSelected();
        // An empty name stops the save, but a name that is not yet stored is accepted and creates
        // a new set.
        if (StringUtil.isEmpty(name)) {
            Messages.showErrorDialog(myMainPanel, "Specify stored component set name");
            return;
        }
        // The selection is applied to a new model from createEmpty, not to the page's model, so
        // saving a set leaves the project model unchanged.
        SFComponentSetModel componentSet = SFComponentSetModel.createEmpty();
        applyTo(componentSet);
        myComponentSetManager.putSet(name, componentSet);
        // Refreshes the combo so a newly added name appears in its list.
        myComponentSetComboBoxModel.update(myComponentSetManager.getNames());
    }

    /**
     * User have selected set fro deletion
     */
    private void deleteComponentSet() {
        String name = myComponentSetComboBoxModel.getSelected();
        // Unlike save, delete needs the name to match an existing stored set.
        if (StringUtil.isEmpty(name) || myComponentSetManager.findSetByName(name) == null) {
            Messages.showErrorDialog(myMainPanel, "Choose existing stored component set");
            return;
        }
        myComponentSetManager.removeSet(name);
        myComponentSetComboBoxModel.update(myComponentSetManager.getNames());
        // set editor empty
        myComponentSetComboBox.getEditor().setItem(null);
    }


    @Override
    @Nls
    public String getDisplayName() {
        return "Retrieve Components";
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @NotNull
    @Override
    public JComponent createComponent() {
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        // Always reports changes, so apply is treated as needed whenever the settings framework
        // asks.
        return true;
    }

    @Override
    public void disposeUIResources() {
        // do nothing
    }

    // UI GENERATED!!!

    private void setupUI() {
        // Grid of two rows and five columns. Row 0 holds the label, then the combo that grows to
        // fill space, then the load, save and delete buttons in columns 2 to 4. Row 1 holds the
        // tree placeholder, spanning all five columns.
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(2, 5, new Insets(0, 0, 0, 0), -1, -1, false, false));
        mySetDeleteButton = new JButton();
        mySetDeleteButton.setText("");
        mySetDeleteButton.setToolTipText("Delete");
        myMainPanel.add(mySetDeleteButton, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySetSaveButton = new JButton();
        mySetSaveButton.setText("");
        mySetSaveButton.setToolTipText("Save");
        myMainPanel.add(mySetSaveButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        mySetLoadButton = new JButton();
        mySetLoadButton.setText("");
        mySetLoadButton.setToolTipText("Load component set");
        myMainPanel.add(mySetLoadButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myComponentSetComboBox = new JComboBox();
        myComponentSetComboBox.setEditable(true);
        myMainPanel.add(myComponentSetComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myComponentSetTreePlaceHolder = new JPanel();
        myComponentSetTreePlaceHolder.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myComponentSetTreePlaceHolder, new GridConstraints(1, 0, 1, 5, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final JBLabel jBLabel1 = new JBLabel();
        jBLabel1.setText("Stored set:");
        // Index 1 points at the lowercase t in "Stored".
        jBLabel1.setDisplayedMnemonic('T');
        jBLabel1.setDisplayedMnemonicIndex(1);
        myMainPanel.add(jBLabel1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same panel as createComponent.
        return myMainPanel;
    }


}
