package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtilRt;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.util.FileRef;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tells which metadata component a file belongs to, from its place in the sources: a straight
 * component lies in its type's folder with its type's extension (classes/Foo.cls), a meta xml beside
 * it (classes/Foo.cls-meta.xml), an expanded static resource is a folder in the static resources
 * folder with its files below it, and a Lightning bundle is a folder in the aura folder with its
 * parts in it.
 */
public class ComponentTypeManager {
  private static final String META_XML_SUFFIX = "-meta.xml";

  private final Project myProject;

  public ComponentTypeManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static ComponentTypeManager getInstance(@NotNull Project project) {
    return ServiceManager.getService(project, ComponentTypeManager.class);
  }

  /**
   * The type and the component name of a file, a meta xml or a bundle part (the bundle's type and
   * name); null for a file of no component.
   */
  @Nullable
  public Pair<SFMetaComponentType, String> getComponentType2Name(@NotNull FileRef file) {
    Ref<Pair<SFMetaComponentType, String>> result = Ref.create();
    new ComponentTypeSwitch() {
      @Override
      protected void caseStraight(SFMetaComponentType type) {
        // E.g. classes/Foo.cls gives (type, "Foo"). The meta xml case trims "-meta.xml" first, so
        // Foo.cls-meta.xml also gives "Foo".
        result.set(Pair.create(type, FileUtilRt.getNameWithoutExtension(file.getName())));
      }

      @Override
      protected void caseMetaXml(SFMetaComponentType type) {
        result.set(Pair.create(type, FileUtilRt.getNameWithoutExtension(trimMetaXmlSuffix(file.getName()))));
      }

      @Override
      protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
        result.set(Pair.create(SFMetaComponentType.STATIC_RESOURCE, bundleFolder.getName()));
      }

      @Override
      protected void caseLightningBundlePart(FileRef bundleFolder) {
        result.set(Pair.create(SFMetaComponentType.LIGHTNING_BUNDLE, bundleFolder.getName()));
      }
    }.switchFile(file);
    return result.get();
  }

  @Nullable
  public SFMetaComponentType getComponentType(@NotNull VirtualFile file) {
    return getComponentType(new FileRef(file));
  }

  @Nullable
  public SFMetaComponentType getComponentType(@NotNull FilePath file) {
    return getComponentType(new FileRef(file));
  }

  @Nullable
  private SFMetaComponentType getComponentType(@NotNull FileRef file) {
    Pair<SFMetaComponentType, String> type2Name = getComponentType2Name(file);
    return type2Name != null ? type2Name.first : null;
  }

  public boolean isComponentOfType(@NotNull SFMetaComponentType type, @NotNull VirtualFile file) {
    return type == getComponentType(file);
  }

  public boolean isComponentOrPart(@NotNull FileRef file) {
    return getComponentType2Name(file) != null;
  }

  /**
   * True for an expanded static resource or a Lightning bundle, folder or part.
   */
  public boolean isBundleOrPart(@NotNull FileRef file) {
    SFMetaComponentType type = getComponentType(file);
    return isExpandedBundleOrPart(file) || type == SFMetaComponentType.LIGHTNING_BUNDLE;
  }

  public boolean isExpandedBundleOrPart(@NotNull FileRef file) {
    // Starts false, so a file matching no case, or a meta xml, counts as not expanded.
    Ref<Boolean> result = Ref.create(false);
    new ComponentTypeSwitch() {
      @Override
      protected void caseStraight(SFMetaComponentType type) {
      }

      @Override
      protected void caseExpandedStaticBundlePart(FileRef bundleFolder) {
        result.set(true);
      }

      @Override
      protected void caseLightningBundlePart(FileRef bundleFolder) {
      }
    }.switchFile(file);
    return result.get();
  }

  @NotNull
  private static String trimMetaXmlSuffix(@NotNull String fileName) {
    return StringUtil.trimEnd(fileName, META_XML_SUFFIX);
  }

  /**
   * The standalone type whose folder is the given one and whose extension the file name has.
   */
  @Nullable
  private static SFMetaComponentType findType(@NotNull String fileName, @Nullable String folder) {
    String extension = FileUtilRt.getExtension(fileName);
    for (SFMetaComponentType type : SFMetaComponentType.getStandaloneComponents()) {
      // Lightning bundles are skipped here because switchFile places them by their folder layout.
      if (type != SFMetaComponentType.LIGHTNING_BUNDLE && StringUtil.equals(type.getFolder(), folder)
          && StringUtil.equals(type.getExtension(), extension)) {
        return type;
      }
    }
    return null;
  }

  /**
   * Calls the case that fits a file; a file of no component calls none. With a source root, the
   * type folders are looked for right under it.
   */
  public abstract class ComponentTypeSwitch {
    @Nullable
    private final VirtualFile mySourceRoot;

    public ComponentTypeSwitch() {
      this(null);
    }

    public ComponentTypeSwitch(@Nullable VirtualFile sourceRoot) {
      mySourceRoot = sourceRoot;
    }

    protected abstract void caseStraight(SFMetaComponentType type);

    protected void caseMetaXml(SFMetaComponentType type) {
    }

    protected abstract void caseExpandedStaticBundlePart(FileRef bundleFolder);

    protected abstract void caseLightningBundlePart(FileRef bundleFolder);

    public void switchFile(@NotNull FileRef file) {
      List<String> segments = getSegments(file);
      int size = segments.size();
      String staticFolder = SFMetaComponentType.STATIC_RESOURCE.getFolder();
      String auraFolder = SFMetaComponentType.LIGHTNING_BUNDLE.getFolder();

      // With a source root, the static resources folder counts only as the first segment; without
      // one, its first occurrence anywhere in the path counts.
      int staticIndex = mySourceRoot != null ? (size > 0 && staticFolder.equals(segments.get(0)) ? 0 : -1) : segments.indexOf(staticFolder);
      // E.g. segments [S, lib, js, a.js], with S the static folder: size 4, index 0, so the bundle
      // folder is 4 - 0 - 2 = 2 levels up, lib. [S, lib] counts only when lib is a folder.
      if (staticIndex >= 0 && (size - staticIndex > 2 || size - staticIndex == 2 && file.isDirectory())) {
        caseExpandedStaticBundlePart(ancestor(file, size - staticIndex - 2));
        return;
      }
      // A file two levels below the aura folder belongs to the bundle one level up. Deeper files
      // are not matched here and fall through to findType.
      if (size >= 3 && auraFolder.equals(segments.get(size - 3))) {
        caseLightningBundlePart(ancestor(file, 1));
        return;
      }
      // Directly in the aura folder, only a folder or an extensionless file counts as the bundle
      // itself.
      if (size >= 2 && auraFolder.equals(segments.get(size - 2)) && (file.isDirectory() || FileUtilRt.getExtension(file.getName()).isEmpty())) {
        caseLightningBundlePart(file);
        return;
      }

      // The type is chosen by the immediate parent folder. With a single segment the folder is
      // null, and only a type whose folder is null matches.
      String folder = size >= 2 ? segments.get(size - 2) : null;
      String name = file.getName();
      if (name.endsWith(META_XML_SUFFIX)) {
        SFMetaComponentType type = findType(trimMetaXmlSuffix(name), folder);
        // A meta xml whose type has no meta xml is no component. The return below keeps it from
        // being read as a straight file.
        if (type != null && type.hasMetaXml()) {
          caseMetaXml(type);
        }
        return;
      }
      SFMetaComponentType type = findType(name, folder);
      if (type != null) {
        caseStraight(type);
      }
    }

    /**
     * The path's names, relative to the source root when the file lies under it.
     */
    @NotNull
    private List<String> getSegments(@NotNull FileRef file) {
      String path = file.getPath();
      if (mySourceRoot != null) {
        String rootPath = mySourceRoot.getPath();
        // The added slash keeps a sibling like /src2 from matching the root /src; files outside
        // the root keep their full path.
        if (path.startsWith(rootPath + "/")) {
          path = path.substring(rootPath.length() + 1);
        }
      }
      return StringUtil.split(path, "/");
    }

    @NotNull
    private FileRef ancestor(@NotNull FileRef file, int levels) {
      FileRef result = file;
      // Stops early at the top of the tree, so too many levels give the topmost ancestor instead
      // of null.
      for (int i = 0; i < levels && result.getParent() != null; i++) {
        result = result.getParent();
      }
      return result;
    }
  }
}
