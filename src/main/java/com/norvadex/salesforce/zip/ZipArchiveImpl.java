/*
 * Builds a zip archive in a byte array: a ZipOutputStream writes into a ByteArrayOutputStream, and
 * a channel over that zip stream lets entries be filled from byte channels. Every entry shares the
 * one stream, so each must be written and closed before the next is created. close must come
 * before getZipBytes, since ZipOutputStream writes the archive's central directory only when it
 * finishes.
 */
package com.norvadex.salesforce.zip;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.jetbrains.annotations.NotNull;

public class ZipArchiveImpl implements ZipArchive, Closeable {
    private ByteArrayOutputStream myBytes = new ByteArrayOutputStream();
    private ZipOutputStream myZipStream = new ZipOutputStream(myBytes);

    /**
     * Shared by every entry, so bytes written here land in whichever entry was opened last.
     */
    private WritableByteChannel myZipChannel = Channels.newChannel(myZipStream);

    @NotNull
    @Override
    public byte[] getZipBytes() {
        return myBytes.toByteArray();
    }

    @Override
    public void close() throws IOException {
        myZipStream.close();
    }

    @Override
    @NotNull
    public ZEntry createEntry(@NotNull String entryPath) throws IOException {
        final ZipEntry entry = new ZipEntry(entryPath);
        myZipStream.putNextEntry(entry);

        ZEntry o = new ZEntry() {
            @Override
            public String getEntryPath() {
                return entry.getName();
            }

            @Override
            public void write(ReadableByteChannel src) throws IOException {
                NioUtils.copy(src, myZipChannel);
            }

            @Override
            public void close() throws IOException {
                myZipStream.closeEntry();
            }
        };
        return o;
    }

}
