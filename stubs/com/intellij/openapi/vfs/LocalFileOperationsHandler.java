// Stand-in for IntelliJ Platform's LocalFileOperationsHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vfs;

import com.intellij.util.ThrowableConsumer;
import java.io.File;
import java.io.IOException;
import org.jetbrains.annotations.Nullable;

public interface LocalFileOperationsHandler {
    boolean delete(VirtualFile file) throws IOException;

    boolean move(VirtualFile file, VirtualFile toDir) throws IOException;

    @Nullable
    File copy(VirtualFile file, VirtualFile toDir, String copyName) throws IOException;

    boolean rename(VirtualFile file, String newName) throws IOException;

    boolean createFile(VirtualFile dir, String name) throws IOException;

    boolean createDirectory(VirtualFile dir, String name) throws IOException;

    void afterDone(ThrowableConsumer<LocalFileOperationsHandler, IOException> invoker);
}
