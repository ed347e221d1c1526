/*
 * Swing panel with a "Kind:" combo box listing the main Lightning bundle part types, above the
 * embedded standard location panel. The constructor first builds the components in $$$setupUI$$$,
 * then fills and renders the combo box, then sets the location editor to Lightning bundles and
 * nests its panel. getSelectedKind reads the current combo box choice on demand.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SimpleTextAttributes;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Swing panel combining the kind combo box with the nested standard location panel; the fields are
 * assigned in $$$setupUI$$$, not at declaration.
 */
public class SFCreateLightningFileEditor {
    private JPanel myMainPanel;
    private JPanel myStandardLocationPanel;
    private JLabel myKindLabel;
    private JComboBox<LightningBundlePartType> myKindComboBox;

    public SFCreateLightningFileEditor(@NotNull StandardLocationEditor standardLocationEditor) {
        // This must run first, because every field used below is still null until it creates the
        // components.
        $$$setupUI$$$();
        // Linking the label gives its 'K' mnemonic a target, so the shortcut moves focus to the
        // combo box.
        myKindLabel.setLabelFor(myKindComboBox);

        myKindComboBox.setRenderer(new ColoredListCellRenderer<LightningBundlePartType>() {
            @Override
            protected void customizeCellRenderer(JList list, LightningBundlePartType value, int index, boolean selected, boolean hasFocus) {
                if (value != null) {
                    append(value.getName(), SimpleTextAttributes.REGULAR_ATTRIBUTES);
                    setIcon(LightningBundlePartType.getIconForMainParts());
                }
            }
        });
        // Only parts marked main are offered, in the enum's declaration order.
        for (LightningBundlePartType each : LightningBundlePartType.values()) {
            if (each.isMain()) {
                myKindComboBox.addItem(each);
            }
        }

        // The editor is set to Lightning bundles before its panel is embedded, so the offered
        // standard path matches that component type.
        standardLocationEditor.setCurrentSelectedComponent(SFMetaComponentType.LIGHTNING_BUNDLE);
        myStandardLocationPanel.add(standardLocationEditor.getMainPanel());
    }

    public @NotNull JPanel getMainPanel() {
        return myMainPanel;
    }

    public @NotNull JComboBox<LightningBundlePartType> getKindComboBox() {
        return myKindComboBox;
    }

    /**
     * The cast holds because only LightningBundlePartType values are ever added to the combo box.
     */
    public @NotNull LightningBundlePartType getSelectedKind() {
        return (LightningBundlePartType) getKindComboBox().getSelectedItem();
    }

    // region [[[ Generated code ]]]

    private void $$$setupUI$$$() {
        myMainPanel = new JPanel();
        // The layout is a three-row, two-column grid. Row 0 holds the label and combo box, row 1
        // holds the location panel across both columns, and row 2 holds a spacer.
        myMainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1, false, false));
        final JPanel panel1 = new JPanel();
        myStandardLocationPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(panel1, new GridConstraints(1, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        // The spacer is the only cell that wants to grow vertically, so it takes the extra height
        // and keeps the controls at the top.
        myMainPanel.add(new Spacer(), new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
        myKindLabel = new JLabel();
        myKindLabel.setText("Kind:");
        myKindLabel.setDisplayedMnemonic('K');
        myKindLabel.setDisplayedMnemonicIndex(0);
        myMainPanel.add(myKindLabel, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myKindComboBox = new JComboBox<>();
        myMainPanel.add(myKindComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        // Returns the same top-level panel as getMainPanel.
        return myMainPanel;
    }

    // endregion
}
