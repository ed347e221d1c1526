// Stand-in for IntelliJ Platform's FileTypeFactory (not in the core jar): the host calls it at start.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public abstract class FileTypeFactory {
    public abstract void createFileTypes(@NotNull FileTypeConsumer consumer);
}
