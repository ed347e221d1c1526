// Stand-in for IntelliJ Platform's ComboBoxAction (not in the core jar): only the members this plug-in implements; an
// action shown as a combo button whose popup lists the group the action builds for that button.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class ComboBoxAction extends AnAction {
    protected ComboBoxAction() {
    }

    @NotNull
    protected abstract DefaultActionGroup createPopupActionGroup(JComponent button);

    /**
     * Does nothing here; IntelliJ opens the popup of the group.
     */
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
}
