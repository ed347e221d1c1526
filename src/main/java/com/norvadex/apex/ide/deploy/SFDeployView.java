/*
 * Panel shown in the Salesforce tool window: a vertical action toolbar with retrieve, deploy,
 * validate and local-validate actions placed beside an error tree panel. The error panel is
 * exposed through getErrorPanel so other code can fill it with messages.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionToolbar;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.SimpleToolWindowPanel;
import com.intellij.openapi.util.Disposer;
import com.norvadex.apex.ide.deploy.actions.DeployModuleAction;
import com.norvadex.apex.ide.deploy.actions.LocalValidateModuleAction;
import com.norvadex.apex.ide.deploy.actions.ValidateModuleAction;
import com.norvadex.apex.ide.project.plugin.RetrieveModuleAction;

import org.jetbrains.annotations.NotNull;

public class SFDeployView extends SimpleToolWindowPanel {

  private final NewErrorTreeViewPanel myErrorPanel;

  public SFDeployView(Project project) {
    super(false);
    myErrorPanel = new NewErrorTreeViewPanel(project, null, false, true);
    setContent(myErrorPanel);
    // The error panel is disposed together with the project, not when this view is dropped.
    Disposer.register(project, myErrorPanel);

    setToolbar(createToolbar().getComponent());
  }

  @NotNull
  private static ActionToolbar createToolbar() {
    DefaultActionGroup actionGroup = new DefaultActionGroup();
    actionGroup.addAction(new RetrieveModuleAction());
    actionGroup.addAction(new DeployModuleAction());
    actionGroup.addAction(new ValidateModuleAction());
    actionGroup.addAction(new LocalValidateModuleAction());

    // The false argument makes the toolbar vertical, matching the non-vertical panel layout that
    // puts the toolbar beside the content.
    return ActionManager.getInstance().createActionToolbar("unknown", actionGroup, false);
  }

  public NewErrorTreeViewPanel getErrorPanel() {
    return myErrorPanel;
  }
}
