/*
 * Builds a settings page titled ApexVCS whose checkboxes mirror four of the switches in
 * ApexVcsOptions: conflict checks on retrieve and on deploy, silent removal of files deleted on
 * the server, and the extra post-deploy retrieve. The Swing form is built once in the constructor,
 * and createComponent hands out that same root panel. The settings framework drives the rest:
 * reset copies stored values into the checkboxes, isModified compares them, and apply writes the
 * checkboxes back. Rollback on error has no checkbox, so this page never reads or changes it.
 */
package com.norvadex.apex.ide.vcs.config;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.ui.TitledSeparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

/**
 * Options panel holder
 *
 */
public class ApexVcsPanel implements Configurable {
    /**
     * Built by setupUI and returned unchanged by every createComponent call; disposeUIResources
     * does not clear it.
     */
    private JPanel myRootPanel;
    private JCheckBox myCheckConflictsOnRetrieve;
    private JCheckBox myCheckConflictsOnDeploy;
    private JCheckBox mySilentDeleteConflictedFiles;
    private JCheckBox myAdditionalPostDeployRetrieve;
    private ApexVcsOptions myOptions;

    /**
     * setupUI must run first so the checkbox fields are non-null before reset, isModified or apply
     * touch them.
     */
    public ApexVcsPanel() {
        setupUI();
        myOptions = ApexVcsOptions.getInstance();
    }

    /**
     * Returns true at the first checkbox that differs from its stored value; the order of checks
     * changes only how many properties are read, not the result.
     */
    public boolean isModified() {
        if (mySilentDeleteConflictedFiles.isSelected() !=
                myOptions.isRemoveSilentlyWhenDeletedOnServer()) return true;
        if (myCheckConflictsOnRetrieve.isSelected() !=
                myOptions.isCheckConflictsOnRetrieve()) return true;
        if (myCheckConflictsOnDeploy.isSelected() !=
                myOptions.isCheckConflictsOnDeploy()) return true;
        if (myAdditionalPostDeployRetrieve.isSelected() !=
                myOptions.isAdditionalPostDeployRetrieve()) return true;

        return false;
    }

    /**
     * Loads the stored values into the checkboxes; with nothing stored yet this ticks all four,
     * since each of these switches defaults to true.
     */
    public void reset() {
        mySilentDeleteConflictedFiles.setSelected(
                myOptions.isRemoveSilentlyWhenDeletedOnServer());
        myCheckConflictsOnRetrieve.setSelected(
                myOptions.isCheckConflictsOnRetrieve());
        myCheckConflictsOnDeploy.setSelected(
                myOptions.isCheckConflictsOnDeploy());
        myAdditionalPostDeployRetrieve.setSelected(
                myOptions.isAdditionalPostDeployRetrieve());
    }

    /**
     * Writes every checkbox unconditionally; a value equal to its default removes the stored entry
     * instead of storing it. Nothing here throws ConfigurationException.
     */
    public void apply() throws ConfigurationException {
        myOptions.setRemoveSilentlyWhenDeletedOnServer(
                mySilentDeleteConflictedFiles.isSelected());
        myOptions.setCheckConflictsOnRetrieve(
                myCheckConflictsOnRetrieve.isSelected());
        myOptions.setCheckConflictsOnDeploy(
                myCheckConflictsOnDeploy.isSelected());
        myOptions.setAdditionalPostDeployRetrieve(
                myAdditionalPostDeployRetrieve.isSelected());
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return myRootPanel;
    }

    @Override
    @Nls
    public String getDisplayName() {
        return "ApexVCS";
    }

    @Override
    @Nullable
    public String getHelpTopic() {
        return null;
    }

    @Override
    public void disposeUIResources() {
    }

    // Builds the form layout: conflict checks section followed by the deletion and post-deploy options
    private void setupUI() {
        // The root grid has six rows in one column: 0 the Check conflicts separator, 1 the
        // retrieve panel, 2 the deploy panel, 3 silent removal, 4 post-deploy retrieve and 5 a
        // spacer. Components are added out of row order below; only the row index in each
        // GridConstraints decides placement.
        JPanel rootPanel = new JPanel();
        myRootPanel = rootPanel;
        rootPanel.setLayout(new GridLayoutManager(6, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        // The vertical spacer in the last row takes the spare height, keeping the controls packed
        // at the top.
        rootPanel.add(new Spacer(), new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));

        JCheckBox silentDeleteBox = new JCheckBox();
        mySilentDeleteConflictedFiles = silentDeleteBox;
        silentDeleteBox.setText("Remove silently local unmodified files that were deleted on server");
        rootPanel.add(silentDeleteBox, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        Container retrievePanel = new JPanel();
        retrievePanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(retrievePanel, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        JCheckBox retrieveBox = new JCheckBox();
        myCheckConflictsOnRetrieve = retrieveBox;
        retrieveBox.setText("On Retrieve");
        // Preferred size 323 by 24; the deploy checkbox uses the same size so both conflict
        // options line up.
        retrievePanel.add(retrieveBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(323, 24), null));

        Container deployPanel = new JPanel();
        // Two rows: the deploy checkbox, then an untitled separator that divides the conflict
        // checks from the options in rows 3 and 4.
        deployPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        rootPanel.add(deployPanel, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));

        JCheckBox deployBox = new JCheckBox();
        myCheckConflictsOnDeploy = deployBox;
        deployBox.setText("On Deploy");
        deployPanel.add(deployBox, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(323, 24), null));
        deployPanel.add(new TitledSeparator(), new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        TitledSeparator conflictsSeparator = new TitledSeparator();
        conflictsSeparator.setText("Check conflicts");
        // Anchored south so the title sits directly above the retrieve panel in row 1.
        rootPanel.add(conflictsSeparator, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_SOUTH, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));

        JCheckBox postDeployRetrieveBox = new JCheckBox();
        myAdditionalPostDeployRetrieve = postDeployRetrieveBox;
        postDeployRetrieveBox.setText("May additional post-deploy retrieve for synchronize automatic server changes");
        rootPanel.add(postDeployRetrieveBox, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * Returns the same root panel as createComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return myRootPanel;
    }
}
