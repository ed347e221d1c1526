package com.norvadex.apex.ide.util;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names of Salesforce components and their companion metadata files: a component "Foo.cls" has its
 * metadata in "Foo.cls-meta.xml" beside it.
 */
public class MetaXmlHelper {

  private static final String META_XML_SUFFIX = "-meta.xml";

  private MetaXmlHelper() {
  }

  public static boolean isMetaXmlFileName(@NotNull String fileName) {
    // The suffix check is case-sensitive.
    return fileName.endsWith(META_XML_SUFFIX);
  }

  /**
   * The metadata file name (or path) of a component name (or path).
   */
  @NotNull
  public static String getMetaXmlFileName(@NotNull String componentFileName) {
    return componentFileName + META_XML_SUFFIX;
  }

  /**
   * The component name (or path) of a metadata file name; other names come back unchanged.
   */
  @NotNull
  public static String trimMetaExtension(@NotNull String fileName) {
    // Only one trailing suffix is removed, e.g. "Foo.cls-meta.xml" becomes "Foo.cls".
    return StringUtil.trimEnd(fileName, META_XML_SUFFIX);
  }

  /**
   * The name before the first dot, e.g. "Foo" for "Foo.cls-meta.xml".
   */
  @NotNull
  public static String extractNameWithoutExtensions(@NotNull String fileName) {
    // The cut is at the first dot, not the last, so every extension goes, e.g. "Foo.cls-meta.xml"
    // gives "Foo".
    int dot = fileName.indexOf('.');
    return dot >= 0 ? fileName.substring(0, dot) : fileName;
  }

  /**
   * The metadata file beside the component, or null when it has none.
   */
  @Nullable
  public static VirtualFile getMetaXmlIfHas(@NotNull VirtualFile component, @NotNull Project project) {
    VirtualFile parent = component.getParent();
    // A file without a parent has no sibling, so it gets null.
    return parent != null ? parent.findChild(getMetaXmlFileName(component.getName())) : null;
  }

  /**
   * The metadata file of the component at the path, or null when it has none.
   */
  @Nullable
  public static VirtualFile getMetaXmlIfHas(@NotNull FilePath component, @NotNull Project project) {
    // The path is looked up in the local file system, so only a metadata file found there is
    // returned.
    return LocalFileSystem.getInstance().findFileByPath(getMetaXmlFileName(component.getPath()));
  }

  /**
   * The component file beside a metadata file, or null when it is missing.
   */
  @Nullable
  public static VirtualFile getComponentFile(@NotNull VirtualFile metaXml) {
    VirtualFile parent = metaXml.getParent();
    return parent != null ? parent.findChild(trimMetaExtension(metaXml.getName())) : null;
  }

  public static boolean hasMetaXmlOrIsMetaXml(@NotNull FilePath filePath) {
    // The disk is checked through java.io.File, not the VFS; a name that is itself a metadata file
    // counts without any disk access.
    return isMetaXmlFileName(filePath.getName()) || new File(getMetaXmlFileName(filePath.getPath())).exists();
  }
}
