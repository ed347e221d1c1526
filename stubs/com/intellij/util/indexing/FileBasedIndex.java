// Stand-in for IntelliJ Platform's FileBasedIndex (not in the core jar): only the members this plug-in calls.
// It does real work: on first query for a project, and again after any PSI change, it runs every
// registered fileBasedIndex extension over the accepted files under project.getBaseDir() and keeps
// the key/value pairs its indexer maps, per file.
package com.intellij.util.indexing;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileBasedIndex {
  private static final Logger LOG = Logger.getInstance(FileBasedIndex.class);
  private static final FileBasedIndex ourInstance = new FileBasedIndex();

  private final Map<Project, ProjectIndex> myProjectIndices = new WeakHashMap<>();

  public interface InputFilter {
    boolean acceptInput(@NotNull VirtualFile file);
  }

  @FunctionalInterface
  public interface ValueProcessor<V> {
    /**
     * @return false to stop the processing
     */
    boolean process(@NotNull VirtualFile file, V value);
  }

  @NotNull
  public static FileBasedIndex getInstance() {
    return ourInstance;
  }

  @NotNull
  public <K> Collection<K> getAllKeys(@NotNull ID<K, ?> indexId, @NotNull Project project) {
    Map<Object, List<Object[]>> byKey = getIndex(project).myIndices.get(indexId);
    List<K> result = new ArrayList<>();
    if (byKey != null) {
      for (Object key : byKey.keySet()) {
        @SuppressWarnings("unchecked") K k = (K) key;
        result.add(k);
      }
    }
    return result;
  }

  /**
   * Passes each value stored under the key, in a file of the scope (and equal to filter when one
   * is given), to the processor.
   */
  public <K, V> boolean processValues(@NotNull ID<K, V> indexId, @NotNull K dataKey, @Nullable VirtualFile filter,
                                      @NotNull ValueProcessor<V> processor, @NotNull GlobalSearchScope filterScope) {
    Project project = filterScope.getProject();
    if (project == null) return true;
    Map<Object, List<Object[]>> byKey = getIndex(project).myIndices.get(indexId);
    List<Object[]> entries = byKey == null ? null : byKey.get(dataKey);
    if (entries == null) return true;
    for (Object[] fileAndValue : new ArrayList<>(entries)) {
      VirtualFile file = (VirtualFile) fileAndValue[0];
      if (filter != null && !filter.equals(file)) continue;
      if (!filterScope.contains(file)) continue;
      @SuppressWarnings("unchecked") V value = (V) fileAndValue[1];
      if (!processor.process(file, value)) return false;
    }
    return true;
  }

  @NotNull
  private synchronized ProjectIndex getIndex(@NotNull Project project) {
    long modCount = PsiManager.getInstance(project).getModificationTracker().getModificationCount();
    ProjectIndex index = myProjectIndices.get(project);
    // Any PSI change rebuilds the whole index, unlike the platform's, which reindexes only changed
    // files.
    if (index == null || index.myModificationCount != modCount) {
      index = new ProjectIndex(modCount);
      // Kept before it is filled, so a lookup made while building (from the same thread) sees
      // the part built so far instead of starting another build.
      myProjectIndices.put(project, index);
      index.build(project);
    }
    return index;
  }

  private static final class ProjectIndex {
    final long myModificationCount;
    final Map<ID<?, ?>, Map<Object, List<Object[]>>> myIndices = new HashMap<>();

    ProjectIndex(long modificationCount) {
      myModificationCount = modificationCount;
    }

    void build(@NotNull Project project) {
      VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null) return;
      List<FileBasedIndexExtension<?, ?>> extensions = FileBasedIndexExtension.EXTENSION_POINT_NAME.getExtensionList();
      VfsUtilCore.visitChildrenRecursively(baseDir, new VirtualFileVisitor<Void>() {
        @Override
        public boolean visitFile(@NotNull VirtualFile file) {
          if (file.isDirectory()) return !file.getName().startsWith(".");
          for (FileBasedIndexExtension<?, ?> extension : extensions) {
            indexFile(project, file, extension);
          }
          return true;
        }
      });
    }

    private void indexFile(@NotNull Project project, @NotNull VirtualFile file, @NotNull FileBasedIndexExtension<?, ?> extension) {
      InputFilter filter = extension.getInputFilter();
      if (filter instanceof DefaultFileTypeSpecificInputFilter) {
        FileType[] types = ((DefaultFileTypeSpecificInputFilter) filter).getFileTypes();
        boolean typeMatches = types.length == 0;
        for (FileType type : types) {
          typeMatches |= type.equals(file.getFileType());
        }
        if (!typeMatches) return;
      }
      if (!filter.acceptInput(file)) return;
      try {
        FileContent content = FileContentImpl.createByFile(file, project);
        Map<?, ?> mapped = extension.getIndexer().map(content);
        Map<Object, List<Object[]>> byKey = myIndices.computeIfAbsent(extension.getName(), k -> new LinkedHashMap<>());
        for (Map.Entry<?, ?> entry : mapped.entrySet()) {
          byKey.computeIfAbsent(entry.getKey(), k -> new ArrayList<>()).add(new Object[]{file, entry.getValue()});
        }
      } catch (IOException | RuntimeException e) {
        LOG.warn("Cannot index " + file.getPath() + " for " + extension.getName() + ": " + e);
      }
    }
  }
}
