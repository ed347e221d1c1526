// Stand-in for IntelliJ Platform's StubIndex (not in the core jar): only the members this plug-in calls.
// It does real work: on first query for a project, and again after any PSI change, it walks the files
// under project.getBaseDir(), builds the stubs of every file whose PSI has a stub file element type
// through the element types' createStub, feeds each stub to its type's indexStub, and keeps the
// occurrences per index key, so lookups answer with the PSI element behind each stub. XML files are
// indexed under DomElementClassIndex.KEY by the keys that class gives for them.
package com.intellij.psi.stubs;

import com.intellij.lang.ASTNode;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.vfs.VirtualFileWithId;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.ILazyParseableElementType;
import com.intellij.util.Processor;
import com.intellij.util.indexing.IdFilter;
import com.intellij.util.xml.stubs.index.DomElementClassIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StubIndex {
  private static final Logger LOG = Logger.getInstance(StubIndex.class);
  private static final StubIndex ourInstance = new StubIndex();

  private final Map<Project, ProjectIndex> myProjectIndices = new WeakHashMap<>();

  @NotNull
  public static StubIndex getInstance() {
    return ourInstance;
  }

  @NotNull
  public static <Key, Psi extends PsiElement> Collection<Psi> getElements(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                                         @NotNull Key key,
                                                                         @NotNull Project project,
                                                                         @Nullable GlobalSearchScope scope,
                                                                         @NotNull Class<Psi> requiredClass) {
    List<Psi> result = new ArrayList<>();
    getInstance().processElements(indexKey, key, project, scope, requiredClass, psi -> {
      result.add(psi);
      return true;
    });
    return result;
  }

  @NotNull
  public <Key, Psi extends PsiElement> Collection<Psi> get(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                          @NotNull Key key,
                                                          @NotNull Project project,
                                                          @Nullable GlobalSearchScope scope) {
    List<Psi> result = new ArrayList<>();
    for (Entry entry : getIndex(project).entries(indexKey, key)) {
      if (inScope(entry.file, scope)) {
        @SuppressWarnings("unchecked") Psi psi = (Psi) entry.element;
        result.add(psi);
      }
    }
    return result;
  }

  public <Key, Psi extends PsiElement> boolean processElements(@NotNull StubIndexKey<Key, Psi> indexKey,
                                                               @NotNull Key key,
                                                               @NotNull Project project,
                                                               @Nullable GlobalSearchScope scope,
                                                               @NotNull Class<Psi> requiredClass,
                                                               @NotNull Processor<? super Psi> processor) {
    for (Entry entry : getIndex(project).entries(indexKey, key)) {
      if (!inScope(entry.file, scope) || !requiredClass.isInstance(entry.element)) continue;
      if (!processor.process(requiredClass.cast(entry.element))) return false;
    }
    return true;
  }

  @NotNull
  public <Key> Collection<Key> getAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project) {
    Set<Key> result = new LinkedHashSet<>();
    processAllKeys(indexKey, project, k -> {
      result.add(k);
      return true;
    });
    return result;
  }

  public <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project,
                                     @NotNull Processor<? super Key> processor) {
    return processAllKeys(indexKey, project, processor, null, null);
  }

  /**
   * Keys having at least one element in a file of the scope (and of the filter, for files that have
   * ids).
   */
  public <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey,
                                     @NotNull Processor<? super Key> processor,
                                     @NotNull GlobalSearchScope scope,
                                     @Nullable IdFilter idFilter) {
    Project project = scope.getProject();
    if (project != null) {
      return processAllKeys(indexKey, project, processor, scope, idFilter);
    }
    // A scope of no project (the core's "everything" scope) covers every project indexed so far.
    List<Project> projects;
    synchronized (this) {
      projects = new ArrayList<>(myProjectIndices.keySet());
    }
    for (Project next : projects) {
      if (!processAllKeys(indexKey, next, processor, scope, idFilter)) return false;
    }
    return true;
  }

  private <Key> boolean processAllKeys(@NotNull StubIndexKey<Key, ?> indexKey, @NotNull Project project,
                                      @NotNull Processor<? super Key> processor,
                                      @Nullable GlobalSearchScope scope, @Nullable IdFilter idFilter) {
    Map<Object, List<Entry>> byKey = getIndex(project).myIndices.get(indexKey);
    if (byKey == null) return true;
    for (Map.Entry<Object, List<Entry>> keyEntries : new ArrayList<>(byKey.entrySet())) {
      boolean accepted = false;
      for (Entry entry : keyEntries.getValue()) {
        if (inScope(entry.file, scope) && passes(entry.file, idFilter)) {
          accepted = true;
          break;
        }
      }
      if (!accepted) continue;
      @SuppressWarnings("unchecked") Key key = (Key) keyEntries.getKey();
      if (!processor.process(key)) return false;
    }
    return true;
  }

  private static boolean passes(@NotNull VirtualFile file, @Nullable IdFilter idFilter) {
    return idFilter == null || !(file instanceof VirtualFileWithId) || idFilter.containsFileId(((VirtualFileWithId) file).getId());
  }

  private static boolean inScope(@NotNull VirtualFile file, @Nullable GlobalSearchScope scope) {
    return scope == null || scope.contains(file);
  }

  @NotNull
  private synchronized ProjectIndex getIndex(@NotNull Project project) {
    long modCount = PsiManager.getInstance(project).getModificationTracker().getModificationCount();
    ProjectIndex index = myProjectIndices.get(project);
    // Any PSI change anywhere in the project throws this whole index away and rebuilds it on the
    // next lookup, whereas the platform's stub index is updated file by file and kept on disk
    // between sessions.
    if (index == null || index.myModificationCount != modCount) {
      index = new ProjectIndex(modCount);
      // Kept before it is filled, so a lookup made while building (from the same thread) sees
      // the part built so far instead of starting another build.
      myProjectIndices.put(project, index);
      index.build(project);
    }
    return index;
  }

  private static final class Entry {
    final VirtualFile file;
    /**
     * Entries keep the PSI element itself, taken from a fully parsed AST, where the platform
     * stores serialized stubs and can give stub-backed elements without loading the file's tree.
     */
    final PsiElement element;

    Entry(VirtualFile file, PsiElement element) {
      this.file = file;
      this.element = element;
    }
  }

  private static final class ProjectIndex {
    final long myModificationCount;
    final Map<StubIndexKey<?, ?>, Map<Object, List<Entry>>> myIndices = new HashMap<>();

    ProjectIndex(long modificationCount) {
      myModificationCount = modificationCount;
    }

    @NotNull
    List<Entry> entries(@NotNull StubIndexKey<?, ?> indexKey, @NotNull Object key) {
      Map<Object, List<Entry>> byKey = myIndices.get(indexKey);
      List<Entry> entries = byKey == null ? null : byKey.get(key);
      return entries == null ? new ArrayList<>() : new ArrayList<>(entries);
    }

    void build(@NotNull Project project) {
      // Only files under the base folder are indexed here, while the platform also indexes other
      // content roots and libraries, so nothing that lives outside this folder can be found
      // through this class.
      VirtualFile baseDir = project.getBaseDir();
      if (baseDir == null) return;
      PsiManager psiManager = PsiManager.getInstance(project);
      VfsUtilCore.visitChildrenRecursively(baseDir, new VirtualFileVisitor<Void>() {
        @Override
        public boolean visitFile(@NotNull VirtualFile file) {
          if (file.isDirectory()) return !file.getName().startsWith(".");
          try {
            PsiFile psiFile = psiManager.findFile(file);
            if (psiFile instanceof PsiFileImpl && ((PsiFileImpl) psiFile).getElementTypeForStubBuilder() != null) {
              indexFile(file, psiFile);
            } else if (psiFile != null) {
              // XML files with a DOM description are found by the class names of their DOM root.
              for (String key : DomElementClassIndex.getKeys(psiFile)) {
                addEntry(DomElementClassIndex.KEY, key, new Entry(file, psiFile));
              }
            }
          } catch (RuntimeException e) {
            LOG.warn("Cannot index " + file.getPath(), e);
          }
          return true;
        }
      });
    }

    private void indexFile(@NotNull VirtualFile file, @NotNull PsiFile psiFile) {
      ASTNode fileNode = psiFile.getNode();
      if (fileNode == null) return;
      // The whole stub tree is built first: indexStub may read child stubs (a clause's type
      // references, for one).
      PsiFileStubImpl<PsiFile> fileStub = new PsiFileStubImpl<>(psiFile);
      List<Object[]> built = new ArrayList<>();
      for (ASTNode child = fileNode.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        buildStubs(child, fileStub, built);
      }
      for (Object[] stubAndPsi : built) {
        indexStub(file, (StubElement<?>) stubAndPsi[0], (PsiElement) stubAndPsi[1]);
      }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void buildStubs(@NotNull ASTNode node, @NotNull StubElement<?> parentStub, @NotNull List<Object[]> built) {
      StubElement<?> stub = parentStub;
      IElementType type = node.getElementType();
      if (type instanceof IStubElementType && ((IStubElementType) type).shouldCreateStub(node)) {
        PsiElement psi = node.getPsi();
        stub = ((IStubElementType) type).createStub(psi, parentStub);
        built.add(new Object[]{stub, psi});
      }
      // Lazily parsed injections (SOQL, SOSL...) hold no stub elements, so they are not parsed here.
      if (type instanceof ILazyParseableElementType) return;
      for (ASTNode child = node.getFirstChildNode(); child != null; child = child.getTreeNext()) {
        buildStubs(child, stub, built);
      }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void indexStub(@NotNull VirtualFile file, @NotNull StubElement<?> stub, @NotNull PsiElement psi) {
      stub.getStubType().indexStub(stub, new IndexSink() {
        @Override
        public <Psi extends PsiElement, K> void occurrence(@NotNull StubIndexKey<K, Psi> indexKey, @NotNull K value) {
          addEntry(indexKey, value, new Entry(file, psi));
        }
      });
    }

    private void addEntry(@NotNull StubIndexKey<?, ?> indexKey, @NotNull Object key, @NotNull Entry entry) {
      myIndices.computeIfAbsent(indexKey, k -> new LinkedHashMap<>())
          .computeIfAbsent(key, k -> new ArrayList<>())
          .add(entry);
    }
  }
}
