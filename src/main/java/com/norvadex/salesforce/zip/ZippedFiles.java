/*
 * Builds a zip archive from entries whose paths pass a caller-supplied filter, and remembers which
 * local file each entry was written for. requestEntry filters a path, creates the entry in the
 * archive and wraps it; calling setForFile on that wrapper records the mapping that
 * findFileForEntry later reads back.
 */
package com.norvadex.salesforce.zip;

import com.intellij.util.Function;

import java.io.File;
import java.io.IOException;
import java.nio.channels.ReadableByteChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ZippedFiles {

	/**
	 * Decides per entry path whether requestEntry creates an entry at all.
	 */
	private final Function<String, Boolean> myFilter;
	/**
	 * Keyed by entry path; filled only through MappedEntry.setForFile, so entries never given a
	 * file are absent here.
	 */
	private final Map<String, File> myEntryPath2File = new HashMap<String, File>();
	private final ZipArchive myZipArchive;

	/**
	 * @param filter
	 *            accepts zip entry paths
	 */
	public ZippedFiles(@NotNull Function<String, Boolean> filter) {
		myFilter = filter;
		myZipArchive = new ZipArchiveImpl();
	}

	public byte[] getBytes() {
		return myZipArchive.getZipBytes();
	}

	public void close() throws IOException {
		myZipArchive.close();
	}

	@Nullable
	public File findFileForEntry(@NotNull final String entry) {
		return myEntryPath2File.get(entry);
	}

	@Nullable
	public MappedEntry requestEntry(@NotNull final String entry) throws IOException {
		// A filter that returns null counts as a rejection, which also avoids an unboxing
		// NullPointerException.
		final boolean accepted = Optional.ofNullable(myFilter.fun(entry)).orElse(false);
		// Rejected paths return null without touching the archive.
		return accepted ? wrapEntry(myZipArchive.createEntry(entry)) : null;
	}

	@NotNull
	private MappedEntry wrapEntry(@NotNull final ZipArchive.ZEntry zipEntry) {
		return new MappedEntry() {

			public void setForFile(@NotNull File file) {
				// A second call for the same entry path replaces the earlier file.
				myEntryPath2File.put(getEntryPath(), file);
			}

			public String getEntryPath() {
				return zipEntry.getEntryPath();
			}

			public void write(ReadableByteChannel src) throws IOException {
				zipEntry.write(src);
			}

			public void close() throws IOException {
				zipEntry.close();
			}
		};
	}

	public interface MappedEntry extends ZipArchive.ZEntry {
		void setForFile(@NotNull File file);
	}
}
