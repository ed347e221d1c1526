// Stand-in for IntelliJ Platform's CheckboxAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/** A toggle action shown as a check box. */
public abstract class CheckboxAction extends ToggleAction implements CustomComponentAction {
    protected CheckboxAction(String text) {
        super(text);
    }

    @NotNull
    @Override
    public JComponent createCustomComponent(@NotNull Presentation presentation) {
        // Unlike IntelliJ's, this box never performs the action on a click.
        return new JCheckBox(presentation.getText() != null ? presentation.getText() : getTemplateText());
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
    }
}
