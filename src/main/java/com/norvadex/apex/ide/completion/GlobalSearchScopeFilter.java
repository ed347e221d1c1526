/*
 * Filters index entries by file id, admitting only files that resolve and lie within the given
 * search scope.
 */
package com.norvadex.apex.ide.completion;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.indexing.IdFilter;

import org.jetbrains.annotations.NotNull;

/**
 * Index id filter that lets through only the files of a search scope.
 */
public class GlobalSearchScopeFilter extends IdFilter {

  private final GlobalSearchScope myScope;

  public GlobalSearchScopeFilter(@NotNull GlobalSearchScope scope) {
    myScope = scope;
  }

  @Override
  public boolean containsFileId(int id) {
    // An id that no longer resolves to a virtual file is rejected.
    VirtualFile file = VirtualFileManager.getInstance().findFileById(id);
    return file != null && myScope.contains(file);
  }
}
