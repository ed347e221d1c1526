/*
 * Wraps raw bytes as a content revision: the superclass receives the bytes decoded as UTF-8 text,
 * while the byte array itself is kept in a field and handed back as is by getBinaryContent.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.SimpleContentRevision;
import com.intellij.openapi.vfs.CharsetToolkit;

import org.jetbrains.annotations.NonNls;

public class ApexBinaryContentRevision extends SimpleContentRevision {
    private final byte[] myBinaryContent;

    public ApexBinaryContentRevision(byte[] content, FilePath newFilePath) {
        // Without an explicit revision, an empty string is passed as the revision label.
        this(content, newFilePath, "");
    }

    public ApexBinaryContentRevision(byte[] content, FilePath newFilePath, String revision) {
        super(new String(content, CharsetToolkit.UTF8_CHARSET), newFilePath, revision);
        myBinaryContent = content;
    }

    @NonNls
    @Override
    public String toString() {
        return "SimpleContentRevision:" + getFile();
    }

    public byte[] getBinaryContent() {
        return myBinaryContent;
    }
}
