// Stand-in for IntelliJ Platform's WriteCommandAction (not in the core jar): only the members this plug-in calls; the
// action runs inline, in a command and a write action.
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class WriteCommandAction<T> {
  private final Project myProject;
  private final String myCommandName;

  protected WriteCommandAction(@Nullable Project project, PsiFile... files) {
    this(project, "", files);
  }

  protected WriteCommandAction(@Nullable Project project, @Nullable String commandName, PsiFile... files) {
    this(project, commandName, null, files);
  }

  /**
   * The group id and the files are ignored here, while the platform's action first prepares those
   * files for writing and does not run if it cannot.
   */
  protected WriteCommandAction(@Nullable Project project, @Nullable String commandName, @Nullable String groupID, PsiFile... files) {
    myProject = project;
    myCommandName = commandName;
  }

  protected abstract void run(@NotNull Result<T> result) throws Throwable;

  public Project getProject() {
    return myProject;
  }

  /** Runs the action; what it throws is kept in the result. */
  @NotNull
  public RunResult<T> execute() {
    RunResult<T> result = new RunResult<>();
    CommandProcessor.getInstance().executeCommand(myProject, () -> ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        run(result);
      } catch (Throwable t) {
        result.setThrowable(t);
      }
    }), myCommandName, null);
    return result;
  }

  public static void runWriteCommandAction(@Nullable Project project, @NotNull Runnable runnable) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable), "", null);
  }

  public abstract static class Simple<T> extends WriteCommandAction<T> {
    protected Simple(@Nullable Project project, PsiFile... files) {
      super(project, files);
    }

    @Override
    protected void run(@NotNull Result<T> result) throws Throwable {
      run();
    }

    protected abstract void run() throws Throwable;
  }
}
