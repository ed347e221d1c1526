// Stand-in for IntelliJ Platform's LevelChooserAction (not in the core jar): only the members this plug-in calls; the
// chooser is a combo box of the group's actions.
package com.intellij.profile.codeInspection.ui;

import com.intellij.codeInsight.daemon.impl.SeverityRegistrar;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;

import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class LevelChooserAction extends AnAction {
  private HighlightSeverity myChosen;

  public LevelChooserAction(@NotNull SeverityRegistrar severityRegistrar, boolean includeDoNotShow) {
  }

  @NotNull
  public DefaultActionGroup createPopupActionGroup(JComponent anchor) {
    // The platform fills this group with the registrar's severities; this stub returns it empty,
    // so the combo box below gets no items.
    return new DefaultActionGroup();
  }

  @NotNull
  public JComponent createCustomComponent(@NotNull Presentation presentation) {
    JComboBox<String> comboBox = new JComboBox<>();
    for (AnAction action : createPopupActionGroup(null).getChildren(null)) comboBox.addItem(action.getTemplatePresentation().getText());
    return comboBox;
  }

  protected abstract void onChosen(@NotNull HighlightSeverity severity);

  public void setChosen(@NotNull HighlightSeverity severity) {
    myChosen = severity;
  }

  public HighlightSeverity getChosen() {
    return myChosen;
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
  }
}
