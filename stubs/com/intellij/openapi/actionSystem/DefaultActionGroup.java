// Stand-in for IntelliJ Platform's DefaultActionGroup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultActionGroup extends ActionGroup {
  private final List<AnAction> myActions = new ArrayList<>();

  public void add(@NotNull AnAction action) {
    myActions.add(action);
  }

  public void addAction(@NotNull AnAction action) {
    myActions.add(action);
  }

  public void addSeparator() {
    myActions.add(Separator.getInstance());
  }

  @NotNull
  @Override
  public AnAction[] getChildren(@Nullable AnActionEvent e) {
    return myActions.toArray(new AnAction[0]);
  }
}
