// Stand-in for IntelliJ Platform's VirtualFileContentsChangedAdapter (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vfs;

import org.jetbrains.annotations.NotNull;

/** A listener told of each change of a file's contents, before and after. */
public abstract class VirtualFileContentsChangedAdapter implements VirtualFileListener {
    @Override
    public void beforeContentsChange(@NotNull VirtualFileEvent event) {
        onBeforeFileChange(event.getFile());
    }

    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
        onFileChange(event.getFile());
    }

    protected abstract void onFileChange(@NotNull VirtualFile file);

    protected abstract void onBeforeFileChange(@NotNull VirtualFile file);
}
