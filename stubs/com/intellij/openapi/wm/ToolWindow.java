// Stand-in for IntelliJ Platform's ToolWindow (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.wm;

import com.intellij.ui.content.ContentManager;

import org.jetbrains.annotations.Nullable;

public interface ToolWindow {
    void activate(Runnable runnable);

    ContentManager getContentManager();

    void setAvailable(boolean available, @Nullable Runnable runnable);

    void setToHideOnEmptyContent(boolean hideOnEmpty);

    void setTitle(String title);
}
