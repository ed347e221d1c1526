/*
 * Builds the wizard panel where the user picks an empty project or retrieves an existing one, with
 * an account selector and a component-set editor placed in two placeholders. Both child
 * configurables read and write the shared SFProjectModel. Toggling the radio buttons shows or
 * hides the two placeholders. A change of account or of the "Empty" button reruns validate() and
 * passes the result to the registered wizard listeners. apply writes the mode and then delegates
 * to both children; reset reads the mode back and resets them.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.platform.WebProjectGenerator;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableBase;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFProjectConfigurable implements Configurable {
    private SFAccountSelectionConfigurableBase myAccountSelectionConfigurable;
    private SFComponentSetConfigurable myComponentsConfigurable;
    private JPanel myMainPanel;

    private JRadioButton myEmptyRadioButton;
    private JPanel myAccountSelectionPlaceHolder;
    private JRadioButton myExistingRadioButton;
    private JPanel myComponentSetPlaceHolder;

    /**
     * Wizard listeners told whether the current settings pass validate(); filled through
     * addSettingsStateListener.
     */
    private final List<WebProjectGenerator.SettingsStateListener> myStateListeners;
    private final SFProjectModel myProjectModel;

    public SFProjectConfigurable(SFProjectModel projectModel) {
        // Must come first: the placeholders and radio buttons used below are created here, and
        // would be null before it.
        setupUi();
        myStateListeners = new ArrayList<>();
        myProjectModel = projectModel;
        // Binds the account selector's storage to the project model, so its apply and reset go
        // straight to projectModel.
        myAccountSelectionConfigurable = new SFAccountSelectionConfigurableBase() {
            @NotNull
            @Override
            protected SFAccount getStoredAccount() {
                return projectModel.getAccount();
            }

            @Override
            protected void setStoredAccount(@NotNull SFAccount account) {
                // In "Empty" mode NO_ACCOUNT is stored whatever the user picked, so an empty
                // project never keeps an account.
                projectModel.setAccount(myEmptyRadioButton.isSelected() ? SFAccount.NO_ACCOUNT : account);
            }
        };
        myAccountSelectionPlaceHolder.add(myAccountSelectionConfigurable.createComponent());

        // The account is passed as a supplier, so the component-set editor asks for the currently
        // selected account whenever it calls it, not the one selected at construction.
        myComponentsConfigurable = new SFComponentSetConfigurable(projectModel.getComponentSet(), () -> myAccountSelectionConfigurable.getSelectedAccount(), projectModel.getNotAvailableTypes());
        myComponentSetPlaceHolder.add(myComponentsConfigurable.createComponent());

        // Only SELECTED events act. In the ButtonGroup, selecting one button deselects the other,
        // so each toggle changes visibility once.
        myExistingRadioButton.addItemListener(event -> {
            int state = event.getStateChange();
            if (state == ItemEvent.SELECTED) {
                setExistingProjectConfigurationsVisible(true);
            }
        });

        myEmptyRadioButton.addItemListener(event -> {
            int state = event.getStateChange();
            if (state == ItemEvent.SELECTED) {
                setExistingProjectConfigurationsVisible(false);
            }
        });


        // An account change both revalidates for the wizard and tells the component-set editor to
        // refresh for the new account.
        myAccountSelectionConfigurable.registerAccountChangedListener(this::fireStateChanged);
        // This listener ignores the state change, so one toggle fires on both SELECTED and
        // DESELECTED and notifies listeners twice with the same result.
        myEmptyRadioButton.addItemListener(e -> fireStateChanged());
        myAccountSelectionConfigurable.registerAccountChangedListener(() -> myComponentsConfigurable.fireAccountChanged());

        // Runs after the listeners are attached: setSelected in reset fires them, which sets the
        // initial placeholder visibility. No wizard listener is registered yet, so none is
        // notified.
        reset();
    }

    private void setExistingProjectConfigurationsVisible(boolean isVisible) {
        myComponentSetPlaceHolder.setVisible(isVisible);
        myAccountSelectionPlaceHolder.setVisible(isVisible);
    }

    @Nls
    @Override
    public String getDisplayName() {
        return "Empty/retrieve project";
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    @NotNull
    @Override
    public JPanel createComponent() {
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        // Only account edits count as a modification; mode and component-set changes are not
        // reported here.
        return myAccountSelectionConfigurable.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {
        // The mode is stored before the children apply. If the account apply throws, the component
        // set is not applied.
        myProjectModel.setEmptyProject(myEmptyRadioButton.isSelected());
        myAccountSelectionConfigurable.apply();
        myComponentsConfigurable.apply();
    }

    @Override
    public void reset() {
        (myProjectModel.isEmptyProject() ? myEmptyRadioButton : myExistingRadioButton).setSelected(true);
        myAccountSelectionConfigurable.reset();
        myComponentsConfigurable.reset();
    }

    @Override
    public void disposeUIResources() {
        // Only the account selector is disposed here.
        myAccountSelectionConfigurable.disposeUIResources();
    }

    /**
     * "Empty" mode always passes. Otherwise the selected account must not be the NO_ACCOUNT
     * instance, compared by identity.
     */
    public void validate() throws ConfigurationException {
        if (myEmptyRadioButton.isSelected()) return;

        SFAccount selectedAccount = myAccountSelectionConfigurable.getSelectedAccount();
        if (selectedAccount == SFAccount.NO_ACCOUNT)
            throw new ConfigurationException("You should specify an account for retrieving sources");
    }

    public void addSettingsStateListener(@NotNull WebProjectGenerator.SettingsStateListener stateListener) {
        myStateListeners.add(stateListener);
    }

    /**
     * Turns validate()'s exception into a boolean and sends the same value to every listener in
     * the order they were added.
     */
    private void fireStateChanged() {
        boolean validSettings = true;
        try {
            validate();
        } catch (ConfigurationException ex) {
            validSettings = false;
        }
        for (WebProjectGenerator.SettingsStateListener listener : myStateListeners) {
            listener.stateChanged(validSettings);
        }
    }

    /**
     * Builds the root panel: a scroll pane with preferred height 400 holding a 3x3 grid. Row 0
     * holds "Retrieve existing" in column 0, "Empty" in column 1 and a spacer that takes the spare
     * width in column 2. Rows 1 and 2 hold the account and component-set placeholders across all
     * three columns.
     */
    private void setupUi() {
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(1, 1, new Insets(0, 0, 0, 0), -1, -1, false, false));
        JScrollPane scrollPane1 = new JBScrollPane();
        scrollPane1.setHorizontalScrollBarPolicy(31);
        scrollPane1.setVerticalScrollBarPolicy(20);
        myMainPanel.add(scrollPane1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, new Dimension(-1, 400), null));
        final JPanel panel1 = new JPanel();
        panel1.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1, false, false));
        scrollPane1.setViewportView(panel1);
        myEmptyRadioButton = new JRadioButton();
        myEmptyRadioButton.setText("Empty");
        myEmptyRadioButton.setMnemonic('M');
        // Index 1 of "Empty" is the 'm', matching the mnemonic 'M'.
        myEmptyRadioButton.setDisplayedMnemonicIndex(1);
        panel1.add(myEmptyRadioButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myAccountSelectionPlaceHolder = new JPanel();
        myAccountSelectionPlaceHolder.setLayout(new BorderLayout(0, 0));
        panel1.add(myAccountSelectionPlaceHolder, new GridConstraints(1, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null, 1));
        myComponentSetPlaceHolder = new JPanel();
        myComponentSetPlaceHolder.setLayout(new BorderLayout(0, 0));
        panel1.add(myComponentSetPlaceHolder, new GridConstraints(2, 0, 1, 3, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null, 1));
        myExistingRadioButton = new JRadioButton();
        myExistingRadioButton.setText("Retrieve existing");
        myExistingRadioButton.setMnemonic('X');
        // Index 10 of "Retrieve existing" is the 'x', matching the mnemonic 'X'.
        myExistingRadioButton.setDisplayedMnemonicIndex(10);
        panel1.add(myExistingRadioButton, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 1));
        final Spacer spacer1 = new Spacer();
        panel1.add(spacer1, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
        // Makes the two buttons exclusive; the SELECTED-only listeners above rely on this pairing.
        ButtonGroup buttonGroup;
        buttonGroup = new ButtonGroup();
        buttonGroup.add(myEmptyRadioButton);
        buttonGroup.add(myExistingRadioButton);
    }

    /**
     * Returns the same root panel as createComponent.
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }
}
