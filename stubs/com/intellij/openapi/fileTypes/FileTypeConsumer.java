// Stand-in for IntelliJ Platform's FileTypeConsumer (not in the core jar): the host registers what it is handed.
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileTypeConsumer {
    void consume(@NotNull FileType fileType, @NotNull String extensions);

    void consume(@NotNull FileType fileType, @NotNull FileNameMatcher... matchers);
}
