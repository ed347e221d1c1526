/*
 * An in-memory zip writer: open an entry by path, fill it from a byte channel, close it, then read
 * the whole archive back as bytes.
 */
package com.norvadex.salesforce.zip;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

import org.jetbrains.annotations.NotNull;

public interface ZipArchive extends Closeable {
    @NotNull
    byte[] getZipBytes();

    @NotNull
    ZEntry createEntry(@NotNull String entryPath) throws IOException;

    interface ZEntry extends Closeable {
        String getEntryPath();

        void write(ReadableByteChannel src) throws IOException;
    }
}
