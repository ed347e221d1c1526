/*
 * Settings page for how many seconds log listening runs before it is suspended, backed by the
 * project's SFDebugLogsSettingsComponent. The constructor builds the panel and fetches the
 * service. reset copies the stored value into the text field, isModified compares the parsed field
 * against it, and apply parses the field and stores it. Both isModified and apply parse through
 * parseDelay, so empty or non-numeric text counts as a change and its error surfaces when
 * applying.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.SearchableConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.ui.components.JBLabel;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.apex.ApexBundle;

import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFDebugLogsSettings implements SearchableConfigurable {
    private JPanel myMainPanel;
    private JTextField myLogListeningSuspendDelayTextField;

    @NonNls
    private static final String ID = "settings.debug.logs";
    private final SFDebugLogsSettingsComponent myLogsSettingsManager;

    public SFDebugLogsSettings(@NotNull Project project) {
        // Builds the widgets first, so the text field exists before any reset or apply.
        $$$setupUI$$$();
        myLogsSettingsManager = SFDebugLogsSettingsComponent.getInstance(project);
    }

    @Override
    public @NotNull
    @NonNls
    String getId() {
        return ID;
    }

    @Override
    public @Nls
    String getDisplayName() {
        return ApexBundle.getText("settings.debug.logs.display.name");
    }

    @Override
    public @Nullable
    JComponent createComponent() {
        // Returns the same panel, built in the constructor, on every call.
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        try {
            Integer newValue = parseDelay(myLogListeningSuspendDelayTextField.getText());
            // A stored value equal to the parsed one, e.g. 1200 and "1200", reports no change.
            return Comparing.compare(myLogsSettingsManager.getListeningSuspendDelayInSeconds(), newValue) != 0;
        } catch (RuntimeConfigurationError t) {
            // Unparsable text counts as modified, so the page can be applied and show the parse
            // error.
            return true;
        }
    }

    @Override
    public void apply() throws ConfigurationException {
        // A parse failure propagates before the setter runs, leaving the stored delay unchanged.
        int newValue = parseDelay(myLogListeningSuspendDelayTextField.getText());
        myLogsSettingsManager.setListeningSuspendDelayInSeconds(newValue);
    }

    /**
     * Null or empty text fails with a fixed message. Other text must parse as a plain int: "30" is
     * accepted and "-5" becomes -5, while " 30" or "1.5" fail with the NumberFormatException
     * message.
     */
    private static int parseDelay(@Nullable String delayString) throws RuntimeConfigurationError {
        if (StringUtil.isEmpty(delayString)) {
            throw new RuntimeConfigurationError("Delay should be specified");
        }
        try {
            return Integer.parseInt(delayString);
        } catch (NumberFormatException ex) {
            throw new RuntimeConfigurationError(ex.getMessage());
        }
    }

    @Override
    public void reset() {
        myLogListeningSuspendDelayTextField.setText(String.valueOf(myLogsSettingsManager.getListeningSuspendDelayInSeconds()));
    }

    @Override
    public void disposeUIResources() {

    }

    @Override
    public @Nullable
    String getHelpTopic() {
        return null;
    }

    @Override
    public @Nullable
    Runnable enableSearch(String option) {
        return null;
    }

    /**
     * Lays out one row of four grid columns: a label, a field with a 60 pixel preferred width, a
     * "seconds" label, and a spacer that takes the extra width so the others stay at the left.
     */
    private void $$$setupUI$$$() {
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new com.intellij.uiDesigner.core.GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JLabel label1 = new JBLabel();
        label1.setText("Suspend listening after:");
        myMainPanel.add(label1, new com.intellij.uiDesigner.core.GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 2, false));
        myLogListeningSuspendDelayTextField = new JTextField();
        myMainPanel.add(myLogListeningSuspendDelayTextField, new com.intellij.uiDesigner.core.GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, new Dimension(60, -1), null, 0, false));
        final JLabel label2 = new JBLabel();
        label2.setText("seconds");
        myMainPanel.add(label2, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_NORTHWEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null, 0, false));
        final Spacer spacer1 = new Spacer();
        myMainPanel.add(spacer1, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null, 0, false));
    }

    /**
     * Exposes the same panel that createComponent returns.
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

}
