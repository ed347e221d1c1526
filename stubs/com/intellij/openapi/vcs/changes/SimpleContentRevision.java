// Stand-in for IntelliJ Platform's SimpleContentRevision (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import org.jetbrains.annotations.NotNull;

public class SimpleContentRevision implements ContentRevision {
    private final String myContent;
    private final FilePath myNewFilePath;
    private final String myRevision;

    public SimpleContentRevision(String content, @NotNull FilePath newFilePath, @NotNull String revision) {
        myContent = content;
        myNewFilePath = newFilePath;
        myRevision = revision;
    }

    @Override
    public String getContent() {
        return myContent;
    }

    @NotNull
    @Override
    public FilePath getFile() {
        return myNewFilePath;
    }

    @NotNull
    @Override
    public VcsRevisionNumber getRevisionNumber() {
        return new TextRevisionNumber(myRevision);
    }
}
