// Stand-in for IntelliJ Platform's CurrentContentRevision (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import com.intellij.openapi.vfs.VirtualFile;
import java.io.IOException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CurrentContentRevision implements ContentRevision {
    protected final FilePath myFile;

    public CurrentContentRevision(@NotNull FilePath file) {
        myFile = file;
    }

    @Nullable
    public VirtualFile getVirtualFile() {
        return myFile.getVirtualFile();
    }

    @Override
    public String getContent() throws VcsException {
        // This stub reads the file's saved bytes from disk, while the platform returns the editor
        // document's text, which includes unsaved edits.
        VirtualFile file = getVirtualFile();
        try {
            return file == null ? null : new String(file.contentsToByteArray(), file.getCharset());
        } catch (IOException e) {
            throw new VcsException(e);
        }
    }

    @NotNull
    @Override
    public FilePath getFile() {
        return myFile;
    }

    @NotNull
    @Override
    public VcsRevisionNumber getRevisionNumber() {
        return VcsRevisionNumber.NULL;
    }
}
