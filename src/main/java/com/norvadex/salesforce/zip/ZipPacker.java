/*
 * Turns files, folders and hand-built item trees into zip entries collected by a ZippedFiles. Each
 * Item appends itself under a parent path. A composite requests a folder entry ending in "/" and
 * then recurses into its children with that path as their prefix. A leaf requests an entry named
 * by the parent path plus its own name and copies its contents into it. When requestEntry yields
 * null the item is left out, and for a composite its whole subtree is skipped.
 */
package com.norvadex.salesforce.zip;

import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ZipPacker {
  private final Function<String, Boolean> myFilter;

  public ZipPacker() {
    this(name -> true); // No filter
  }

  public ZipPacker(@NotNull Function<String, Boolean> filter) {
    myFilter = filter;
  }

  public ZippedFiles pack(File... files) throws IOException {
    // Each top-level file or folder becomes an item rooted at the empty path, so its name is the
    // first path segment.
    List<Item> items = ContainerUtil.map(files, this::createFSItem);
    return packItems(items);
  }

  public ZippedFiles packItems(List<Item> items) throws IOException {
    // The filter goes to the ZippedFiles that collects the entries, and items are appended in list
    // order.
    ZippedFiles result = new ZippedFiles(myFilter);
    for (Item next : items) {
      next.appendTo("", result);
    }
    return result;
  }

  public ZipPacker.Item createFSItem(@NotNull File fileOrFolder) {
    if (fileOrFolder.isDirectory()) {
      return new FSFolderItem(fileOrFolder);
    }
    if (fileOrFolder.isFile()) {
      return new FSFileItem(fileOrFolder);
    }
    // Paths that are neither a file nor a folder, such as ones that do not exist, fail here rather
    // than being skipped.
    throw new RuntimeException("Neither file nor folder is found: " + fileOrFolder);
  }

  public static interface Item {
    public void appendTo(@NotNull String path, @NotNull ZippedFiles zip) throws IOException;
  }

  public static abstract class LeafItem implements ZipPacker.Item {
    private final String myName;

    public LeafItem(String name) {
      this.myName = name;
    }

    @NotNull
    protected abstract ReadableByteChannel openContents() throws IOException;

    @Override
    public void appendTo(@NotNull String parentPath, @NotNull ZippedFiles zip) throws IOException {
      String fullEntry = parentPath + this.myName;
      // Java skips close on a null resource, so a refused entry needs no extra handling, and the
      // contents are opened only once the entry is granted.
      try (ZippedFiles.MappedEntry entry = zip.requestEntry(fullEntry)) {
        if (entry != null) {
          try (ReadableByteChannel src = this.openContents()) {
            entry.write(src);
          }
          // Runs after the source channel is closed but while the entry is still open.
          this.entryCompleted(entry);
        }
      }
    }

    @SuppressWarnings("unused")
    protected void entryCompleted(ZippedFiles.MappedEntry entry) {
    }
  }

  public static abstract class CompositeItem implements ZipPacker.Item {
    private final String myGroupName;

    public CompositeItem(String members) {
      this.myGroupName = members;
    }

    @NotNull
    protected abstract Iterable<? extends ZipPacker.Item> getSubItems() throws IOException;

    @Override
    public void appendTo(@NotNull String path, @NotNull ZippedFiles zip) throws IOException {
      // Example: path "" and group "src" give "src/", and a child file "A.cls" then becomes
      // "src/A.cls".
      String parentPath = path + myGroupName + "/";
      // The folder entry is written and closed before its children are added
      try (ZipArchive.ZEntry entry = zip.requestEntry(parentPath)) {
        // A refused folder entry drops the folder and everything below it.
        if (entry == null) return;
      }
      for (ZipPacker.Item next : this.getSubItems()) {
        next.appendTo(parentPath, zip);
      }
    }
  }

  @SuppressWarnings("WeakerAccess")
  public static class GroupItem extends ZipPacker.CompositeItem {
    private final List<ZipPacker.Item> mySubItems = new LinkedList<>();
    private final Map<String, ZipPacker.GroupItem> mySubGroups = new HashMap<>();

    public GroupItem(String members) {
      super(members);
    }

    public <I extends ZipPacker.Item> I addSubItem(@NotNull I item) {
      this.mySubItems.add(item);
      return item;
    }

    @NotNull
    @Override
    public Iterable<? extends ZipPacker.Item> getSubItems() throws IOException {
      return this.mySubItems;
    }

    /**
     * Returns the cached group for this name, or creates one, adds it as a sub-item and caches it,
     * so repeated calls share one group. Groups added directly through addSubItem are not found
     * here.
     */
    public ZipPacker.GroupItem findOrAddSubGroup(String name) {
      return this.mySubGroups.computeIfAbsent(name, key -> addSubItem(new ZipPacker.GroupItem(name)));
    }
  }

  /**
   * An inner class, so that children go through the enclosing packer's createFSItem, which a
   * subclass may override.
   */
  protected class FSFolderItem extends ZipPacker.CompositeItem {
    private final File myFolder;

    public FSFolderItem(@NotNull File folder) {
      super(folder.getName());
      assert (folder.isDirectory());
      this.myFolder = folder;
    }

    @NotNull
    @Override
    protected Iterable<? extends ZipPacker.Item> getSubItems() throws IOException {
      File[] files = this.myFolder.listFiles();
      // listFiles returns null on an I/O error or if the path is no longer a directory, and the
      // folder then appears empty.
      if (files == null) {
        return Collections.emptyList();
      }
      ArrayList<ZipPacker.Item> result = new ArrayList<>(files.length);
      for (File next : files) {
        result.add(this.createChildItem(next));
      }
      return result;
    }

    private ZipPacker.Item createChildItem(@NotNull File fileOrFolder) {
      return ZipPacker.this.createFSItem(fileOrFolder);
    }
  }

  public static class FSFileItem extends ZipPacker.LeafItem {
    private final File myFile;

    public FSFileItem(@NotNull File file) {
      super(file.getName());
      assert (file.isFile());
      this.myFile = file;
    }

    protected final File getFile() {
      return this.myFile;
    }

    @NotNull
    @Override
    protected ReadableByteChannel openContents() throws IOException {
      // The channel owns the new stream, and LeafItem closes it after the copy.
      return new FileInputStream(this.myFile).getChannel();
    }

    @Override
    protected void entryCompleted(ZippedFiles.MappedEntry entry) {
      super.entryCompleted(entry);
      entry.setForFile(this.myFile);
    }
  }
}
