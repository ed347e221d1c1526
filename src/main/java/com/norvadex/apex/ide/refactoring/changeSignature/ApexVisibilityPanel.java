/*
 * Shows a label and a combo box of access modifiers in a left-aligned row; getVisibility and
 * setVisibility read and write the combo's selection.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.refactoring.ui.VisibilityPanelBase;
import com.norvadex.apex.psi.ApexPsiModifier;

import java.awt.FlowLayout;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jetbrains.annotations.Nullable;

/**
 * The access modifier a changed method gets: global, public, protected or private.
 */
public class ApexVisibilityPanel extends VisibilityPanelBase<String> {
    /**
     * The choices and their order are those of ApexPsiModifier.ACCESS_MODIFIERS.
     */
    private final JComboBox<String> myCombo = new JComboBox<>(ApexPsiModifier.ACCESS_MODIFIERS);

    public ApexVisibilityPanel() {
        super();
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(new JLabel("Visibility:"));
        add(myCombo);
    }

    @Nullable
    @Override
    public String getVisibility() {
        // Null when nothing is selected.
        return (String) myCombo.getSelectedItem();
    }

    @Override
    public void setVisibility(@Nullable String visibility) {
        // On this non-editable combo a value not among the choices leaves the selection unchanged,
        // and null clears it.
        myCombo.setSelectedItem(visibility);
    }
}
