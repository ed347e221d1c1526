/*
 * Reads a zip held in a byte array and keeps the accepted entries in memory: directory entries as
 * a set of names, and file entries as a map from name to a ByteBuffer of their contents. unpack
 * walks the entries in stream order and asks the filter about each name. An accepted file is read
 * either straight into a buffer of the size its header states or, when that size is unknown,
 * through a growing byte stream. Duplicate names of either kind raise IllegalStateException.
 */
package com.norvadex.salesforce.zip;

import com.intellij.util.Function;
import com.intellij.util.containers.HashSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZipUnpacker {
  private final Function<String, Boolean> myEntryFilter;

  public ZipUnpacker() {
    this(name -> true); // No filter
  }

  public ZipUnpacker(Function<String, Boolean> filter) {
    myEntryFilter = filter;
  }

  /*
   * Unpacks zip specified by zipBytes into map of entry name -> bytes
   * Zip file contents is fully loaded into memory,
   * however only matching entries are stored
   */
  public UnpackedZip unpack(byte[] zipBytes) throws IOException {
    UnpackedZipImpl zip = new UnpackedZipImpl();
    unzip(zipBytes, zip);
    return zip;
  }

  private boolean isAccepted(ZipEntry entry) {
    Boolean accepted = myEntryFilter.fun(entry.getName());
    // A null answer from the filter counts as rejection.
    return accepted == Boolean.TRUE;
  }

  private void unzip(@NotNull byte[] zipBytes, @NotNull UnpackedZipImpl result) throws IOException {
    try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zipBytes))) {
      // The channel reads from whichever entry getNextEntry last opened and reaches end of stream
      // at that entry's end.
      ReadableByteChannel src = Channels.newChannel(zis);
      ZipEntry entry = zis.getNextEntry();
      while (entry != null) {
        if (isAccepted(entry)) {
          final String entryName = entry.getName();
          if (entry.isDirectory()) {
            result.putFolderEntry(entryName);
          } else {
            final long size = entry.getSize();
            // Sizes of Integer.MAX_VALUE or more cannot fit one array-backed buffer, so they fail
            // before any allocation.
            if (size >= Integer.MAX_VALUE) {
              throw new IOException("Entry size is too big: " + size + " for: " + entryName);
            }

            final ByteBuffer buf;
            // getSize returns -1 when the local header does not carry the size, as for entries
            // written with a trailing data descriptor.
            if (size < 0) {
              // Not possible to know upfront the size. Reading into ByteArrayOutputStream to get data
              ByteArrayOutputStream bos = new ByteArrayOutputStream();
              NioUtils.copy(src, Channels.newChannel(bos));
              buf = ByteBuffer.wrap(bos.toByteArray());
            } else {
              // size is fully known. Allocating buffer right away and putting exact number of bytes into it
              buf = ByteBuffer.allocate((int) size);
              // Example: a header size of 10 allocates 10 bytes, and if the read returns 7 the
              // entry is rejected with an IOException.
              int actualSize = src.read(buf);
              if (actualSize != size) {
                throw new IOException("Entry claimed size: " + size + ", but had: " + actualSize + " bytes: " + entryName);
              }
            }
            result.putContentEntry(entryName, buf);
          }
        }
        entry = zis.getNextEntry(); // next or null
      }
    }
  }

  private static class UnpackedZipImpl implements UnpackedZip {
    private final Map<String, ByteBuffer> myContentEntries = new HashMap<>();
    private final Set<String> myFolderEntries = new HashSet<>();

    /**
     * Folder names are stored as the zip gives them, normally with a trailing slash.
     */
    void putFolderEntry(@NotNull String entry) {
      final boolean added = myFolderEntries.add(entry);
      if (!added) {
        throw new IllegalStateException("Duplicate folder entry is not expected: " + entry);
      }
    }

    void putContentEntry(@NotNull String entry, @NotNull ByteBuffer bytes) {
      if (myContentEntries.containsKey(entry)) {
        throw new IllegalStateException("Duplicate file entry is not expected: " + entry);
      }
      myContentEntries.put(entry, bytes);
    }

    @Override
    public boolean hasFile(@NotNull String fileEntry) {
      return myContentEntries.containsKey(fileEntry);
    }

    @Override
    public boolean hasFolder(@NotNull String folderEntry) {
      final String SEPARATOR = "/";
      // Example: "src" becomes "src/", matching the name of a zip directory entry.
      if (!folderEntry.endsWith(SEPARATOR)) {
        folderEntry += SEPARATOR;
      }
      return myFolderEntries.contains(folderEntry);
    }

    @Override
    @Nullable
    public ByteBuffer getUnpackedContents(@NotNull String entry) {
      return myContentEntries.get(entry);
    }

    @Override
    @NotNull
    public Iterable<Map.Entry<String, ByteBuffer>> entries() {
      // Callers can iterate through this view but cannot remove entries.
      return Collections.unmodifiableMap(myContentEntries).entrySet();
    }

    @Override
    @NotNull
    public Iterable<String> allFolders() {
      // The live set is returned, not a copy.
      return this.myFolderEntries;
    }
  }

  public interface UnpackedZip {
    boolean hasFolder(@NotNull String folderEntry);

    boolean hasFile(@NotNull String fileEntry);

    @NotNull
    Iterable<String> allFolders();

    @Nullable
    ByteBuffer getUnpackedContents(@NotNull String entry);

    @NotNull
    Iterable<Map.Entry<String, ByteBuffer>> entries();
  }
}
