// Stand-in for IntelliJ Platform's FileNameMatcher (not in the core jar).
package com.intellij.openapi.fileTypes;

import org.jetbrains.annotations.NotNull;

public interface FileNameMatcher {
    boolean acceptsCharSequence(@NotNull CharSequence fileName);
}
