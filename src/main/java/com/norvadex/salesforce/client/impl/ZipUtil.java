/*
 * Unpacks a zip archive held in a byte array, either into a list of byte arrays or into
 * UnpackedEntry objects passed to a consumer. By default each entry is saved under a destination
 * directory through the IntelliJ virtual file system. Both paths read the entries in order from
 * one ZipInputStream wrapped as a channel: getNextEntry positions the stream, and copy drains that
 * entry until the stream reports its end. Saving resolves the target path and refuses any entry
 * that lands outside the destination directory.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtilRt;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.CharsetToolkit;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;
import com.intellij.util.PathUtil;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.util.SFException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {

    /**
     * Keeps every entry by using a filter that accepts all names.
     */
    public static List<byte[]> unzipToMemory(byte[] zipBytes) throws IOException {
        return unzipToMemory(zipBytes, new Function<String, Boolean>() {
            @Override
            public Boolean fun(String s) {
                return true;
            }
        });
    }


    /**
     * Returns the contents of the accepted entries in archive order; directory entries are not
     * excluded here, so an accepted directory yields an empty array.
     */
    public static List<byte[]> unzipToMemory(byte[] zipBytes, Function<String, Boolean> entryNameFilter) throws IOException {
        final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        final ReadableByteChannel src = Channels.newChannel(zis);

        final List<byte[]> result = new ArrayList<>();

        try {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                // A rejected entry is never read; the next getNextEntry call skips its remaining
                // bytes.
                if (entryNameFilter.fun(entry.getName())) {
                    final byte[] content = unzipEntryToMemory(src);
                    result.add(content);
                }

                entry = zis.getNextEntry();
            }
        } finally {
            // The entry is closed before the stream, even when reading fails.
            zis.closeEntry();
            zis.close();
        }

        return result;
    }

    /**
     * Reads the current entry through the shared channel until the zip stream signals the entry's
     * end; closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data.
     */
    private static byte[] unzipEntryToMemory(ReadableByteChannel src) throws IOException {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final WritableByteChannel dest = Channels.newChannel(baos);

        try {
            copy(src, dest);
        } finally {
            baos.close();
        }

        return baos.toByteArray();
    }

    /**
     * The default consumer calls save on each entry, writing it under the destination directory
     * with its own file name.
     */
    public static void unzip(byte[] zipBytes, File destinationDir) throws IOException, SFException {
        unzip(zipBytes, destinationDir, UnpackedEntry::save);
    }

    public static void unzip(byte[] zipBytes, File destinationDir, UnpackedEntryConsumer entryConsumer) throws IOException, SFException {
        final ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        final ReadableByteChannel src = Channels.newChannel(zis);

        try {
            ZipEntry entry = zis.getNextEntry();
            while (entry != null) {
                // Directory entries are skipped; the folders a file needs are created when that
                // file is saved.
                if (!entry.isDirectory()) { // Only look for files
                    UnpackedEntry unpackedEntry = unzipEntry(entry, src, destinationDir);
                    entryConsumer.consume(unpackedEntry);
                }

                entry = zis.getNextEntry();
            }
        } finally {
            zis.closeEntry();
            zis.close();
        }
    }

    private static UnpackedEntry unzipEntry(ZipEntry entry, ReadableByteChannel src, File destinationDir) throws IOException, SFException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        final WritableByteChannel dest = Channels.newChannel(stream);

        try {
            copy(src, dest);
        } finally {
            stream.close();
        }


        // The whole entry is buffered in memory before the consumer sees it.
        return new UnpackedEntry(entry.getName(), stream.toByteArray(), destinationDir);
    }

    /**
     * Copies until read returns -1, which for a ZipInputStream means the end of the current entry,
     * not of the archive.
     */
    protected static void copy(ReadableByteChannel src, WritableByteChannel dest) throws IOException {
        // Buffer of 8 * 1024 - 100 = 8092 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(8 * 1024 - 100);
        while (src.read(buffer) != -1) {
            buffer.flip();  // prepare the buffer to be drained
            // A single write may take only part of the buffer, so it repeats until the buffer is
            // drained.
            while (buffer.hasRemaining()) {
                dest.write(buffer);
            }
            buffer.clear();  // prepare the buffer to be filled again
        }
    }

    /**
     * Receives each unpacked file entry; it may throw IOException or SFException, which unzip
     * passes on to its caller.
     */
    public interface UnpackedEntryConsumer {
        void consume(UnpackedEntry entry) throws IOException, SFException;
    }

    /**
     * One archive entry with its full content and the directory it is to be written under; the
     * name is the path inside the archive with '/' separators.
     */
    public static class UnpackedEntry {
        private final String myName;
        private final byte[] myContent;
        private final FilePath myDestinationDir;

        public UnpackedEntry(String name, byte[] content, File destinationDir) {
            this(name, content, VcsUtil.getFilePath(destinationDir));
        }

        public UnpackedEntry(String name, byte[] content, VirtualFile destinationDir) {
            this(name, content, VcsUtil.getFilePath(destinationDir));
        }

        private UnpackedEntry(String name, byte[] content, FilePath destinationDir) {
            myName = name;
            myContent = content;
            myDestinationDir = destinationDir;
        }

        public byte[] getContent() {
            return myContent;
        }

        public String getName() {
            return myName;
        }

        /**
         * The part after the last '/', so "classes/Foo.cls" gives "Foo.cls", while getRelativeDir
         * gives "classes".
         */
        public String getFilename() {
            return com.intellij.openapi.util.text.StringUtil.getShortName(myName, '/');
        }

        public String getRelativeDir() {
            return PathUtil.getParentPath(myName);
        }

        public String getDestinationPath() {
            return myDestinationDir.getPath() + "/" + myName;
        }

        public void save() throws IOException {
            saveToFile(getFilename());
        }

        /**
         * The file name may differ from the entry's own, but the folder always comes from the
         * entry's path.
         */
        public void saveToFile(String fileName) throws IOException {
            new WriteActionWrapper() {
                @Override
                protected void run() throws IOException {
                    final String parentDirPath = myDestinationDir.getPath() + "/" + getRelativeDir();
                    // The check runs before any folder is created, so a rejected entry leaves
                    // nothing on disk.
                    checkInsideDestination(parentDirPath, fileName);
                    final VirtualFile parentDir = VfsUtil.createDirectoryIfMissing(parentDirPath);
                    if (parentDir == null) {
                        throw new IOException("Unable to create parent directory: " + parentDirPath);
                    }
                    // An existing file is reused and its content replaced with the entry's bytes.
                    final VirtualFile file = parentDir.findOrCreateChildData(this, fileName);
                    file.setBinaryContent(myContent);
                }
            }.execute();
        }

        private void checkInsideDestination(String parentDirPath, String fileName) throws IOException {
            // Canonical paths resolve ".." and symbolic links, so with destination /d an entry
            // named "../x.cls" resolves to /x.cls.
            final String basePath = new File(myDestinationDir.getPath()).getCanonicalPath();
            final String filePath = new File(parentDirPath, fileName).getCanonicalPath();
            // With strict set to true the file must lie below the base directory, not at the base
            // directory itself.
            if (!FileUtil.isAncestor(basePath, filePath, true)) {
                throw new IOException("Entry is outside of the destination directory: " + myName);
            }
        }

        /**
         * Decodes the content as UTF-8 and converts its line separators to "\n".
         */
        public String getStringContent() {
            return StringUtilRt.convertLineSeparators(new String(myContent, CharsetToolkit.UTF8_CHARSET));
        }
    }

}
