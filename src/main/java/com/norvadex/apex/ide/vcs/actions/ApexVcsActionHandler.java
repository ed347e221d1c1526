/*
 * Wraps one action event and reads the project, the selected files and the project's first module
 * from its data context. It also reads the pending changes of those files, the default change list
 * and all changes through the ApexVCS change list manager. The project is looked up once and
 * cached. Every change-list query goes through ApexVcsRunner.getApexVcsChangeListManager, which
 * first checks that ApexVCS is the preferred VCS.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcsActionHandler {
  private final AnActionEvent myEvent;
  /**
   * Filled lazily by getProject; while the event carries no project it stays null and the lookup
   * repeats on each call.
   */
  private Project myProject;

  public ApexVcsActionHandler(AnActionEvent event) {
    myEvent = event;
  }

  @NotNull
  private ChangeListManager getChangeListManager() {
    return ApexVcsRunner.getApexVcsChangeListManager(getProject());
  }

  public Project getProject() {
    if (myProject == null) {
      DataContext dataContext = myEvent.getDataContext();
      myProject = CommonDataKeys.PROJECT.getData(dataContext);
    }
    return myProject;
  }

  /**
   * Maps each selected file to its pending change and drops files without one, so a selection of
   * three files with one modified yields a one-element list; no selection yields an empty list.
   */
  public List<Change> getContextFileChanges() {
    VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(myEvent.getDataContext());
    ChangeListManager changeListManager = getChangeListManager();
    return files == null
        ? Collections.emptyList()
        : Arrays.stream(files)
            .map(changeListManager::getChange)
            .filter(Objects::nonNull)
            .collect(Collectors.toList());
  }

  public LocalChangeList getDefaultChangesList() {
    return getChangeListManager().getDefaultChangeList();
  }

  @Nullable
  public Module getModule() {
    // The first module in the manager's order, or null when the project has no modules.
    return ContainerUtil.getFirstItem(java.util.Arrays.asList(ModuleManager.getInstance(getProject()).getModules()));
  }

  @NotNull
  public Collection<Change> getAllChanges() {
    return getChangeListManager().getAllChanges();
  }
}
