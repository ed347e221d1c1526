/*
 * Fills the debug logs tool window with one panel for the project, wrapped as selected content.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.NotNull;

public class SFDebugLogsToolWindowFactory implements ToolWindowFactory {

    @Override
    public void createToolWindowContent(@NotNull Project project, @NotNull ToolWindow toolWindow) {
        // Create our SFDebugLogsToolWindowPanel
        final SFDebugLogsToolWindowPanel logsPanel = new SFDebugLogsToolWindowPanel(project);

        // Add the panel to the tool window as content
        final ContentManager contentManager = toolWindow.getContentManager();
        // The content has no display name, and the last argument makes it lockable.
        final Content content = contentManager.getFactory().createContent(logsPanel, null, true);
        // Lets the content dispose its panel when the content itself is disposed.
        content.setShouldDisposeContent(true);
        contentManager.addContent(content);
        // The second argument requests focus for the selected content.
        contentManager.setSelectedContent(content, true);
    }

}
