/*
 * Builds the Salesforce tool window's content as a single tab holding an SFDeployView, then
 * selects and focuses that tab. The view is also stored on the tab under VIEW_KEY, so code that
 * holds the Content can get the view back. DumbAware lets the window be created while indexing is
 * still running.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

public class SFDeployToolWindowFactory implements ToolWindowFactory, DumbAware {

  public static final String DEPLOY_TOOL_WINDOW_ID = "Salesforce";
  public static final Key<SFDeployView> VIEW_KEY = Key.create("Salesforce.DeployView");

  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    toolWindow.setAvailable(true, null);
    toolWindow.setToHideOnEmptyContent(true);
    toolWindow.setTitle(DEPLOY_TOOL_WINDOW_ID);

    SFDeployView view = new SFDeployView(project);

    final ContentManager contentManager = toolWindow.getContentManager();
    final Content sfContent = contentManager.getFactory().createContent(view.getComponent(), null, false);
    // The only tab cannot be closed, which together with hide-on-empty keeps the window from
    // emptying and hiding itself.
    sfContent.setCloseable(false);
    sfContent.setPreferredFocusableComponent(view.getComponent());
    sfContent.putUserData(VIEW_KEY, view);
    contentManager.addContent(sfContent);

    contentManager.setSelectedContent(sfContent, true);
  }
}
