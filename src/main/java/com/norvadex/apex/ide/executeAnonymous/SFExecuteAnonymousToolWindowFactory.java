/*
 * Fills the Execute Anonymous tool window. It builds one SFExecuteAnonymousToolWindowPanel for the
 * project and wraps its component in a lockable content with no display name. It then adds that
 * content to the window's content manager and selects it with focus requested.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

public class SFExecuteAnonymousToolWindowFactory implements ToolWindowFactory {

  @Override
  public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
    @NotNull final SFExecuteAnonymousToolWindowPanel toolWindowPanel = new SFExecuteAnonymousToolWindowPanel(project);
    @NotNull final ContentManager contentManager = toolWindow.getContentManager();
    @NotNull final Content content = contentManager.getFactory().createContent(toolWindowPanel.getComponent(), null, true);
    contentManager.addContent(content);
    contentManager.setSelectedContent(content, true);
  }
}
