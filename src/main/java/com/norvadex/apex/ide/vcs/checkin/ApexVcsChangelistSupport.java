/*
 * Hooks into the changelist edit dialog. When that dialog's default button carries the deploy
 * operation label, focus that lands on the name field is passed straight to the button; no extra
 * controls are added.
 */
package com.norvadex.apex.ide.vcs.checkin;

import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vcs.changes.ui.EditChangelistSupport;
import com.intellij.ui.EditorTextField;
import com.intellij.util.Consumer;
import com.norvadex.apex.ApexBundle;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import org.jetbrains.annotations.Nullable;

public class ApexVcsChangelistSupport implements EditChangelistSupport {
    @Override
    public void installSearch(EditorTextField name, EditorTextField comment) {
        JRootPane rootPane = name.getRootPane();
        if (rootPane == null)
            return;
        final JButton defaultButton = rootPane.getDefaultButton();
        // The check relies on the button text matching the bundle string exactly; in any other
        // dialog no listener is installed.
        if (defaultButton != null && defaultButton.getText().equals(ApexBundle.getText("deploy.operation.name"))) {
            name.addFocusListener(new FocusAdapter() {
                @Override
                public void focusGained(FocusEvent e) {
                    defaultButton.requestFocusInWindow();
                }
            });
        }
    }

    @Override
    public Consumer<LocalChangeList> addControls(JPanel bottomPanel, @Nullable LocalChangeList initial) {
        // No extra controls, so no consumer is returned.
        return null;
    }

    @Override
    public void changelistCreated(LocalChangeList changeList) {
    }
}
