// Stand-in for IntelliJ Platform's ExtensionFileNameMatcher (not in the core jar): matches one file extension.
package com.intellij.openapi.fileTypes;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

public class ExtensionFileNameMatcher implements FileNameMatcher {
    private final String myExtension;

    public ExtensionFileNameMatcher(@NotNull String extension) {
        myExtension = extension;
    }

    @NotNull
    public String getExtension() {
        return myExtension;
    }

    @Override
    public boolean acceptsCharSequence(@NotNull CharSequence fileName) {
        return StringUtil.endsWithIgnoreCase(fileName, "." + myExtension);
    }
}
