package com.norvadex.apex.ide.testFramework;

import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.keymap.KeymapUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.util.text.UniqueNameGenerator;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The type Create test dialog base.
 */
public abstract class CreateTestDialogBase extends DialogWrapper {

  public static final String TEST_NAME_TAIL = "Test";

  private final Project myProject;

  /**
   * Instantiates a new Create test dialog base.
   *
   * @param project the project
   * @param canBeParent the can be parent
   */
  protected CreateTestDialogBase(@NotNull Project project, boolean canBeParent) {
    super(project, canBeParent);
    this.myProject = project;
  }

  /**
   * get the project
   *
   * @return the project
   */
  @NotNull
  public Project getProject() {
    return myProject;
  }

  protected String getShortcutTextByActionName(@NotNull String actionName) {
    // The first keyboard shortcut bound to the named action is shown as text.
    return KeymapUtil.getFirstKeyboardShortcutText(ActionManager.getInstance().getAction(actionName));
  }

  /**
   * Suggest test class name
   *
   * @param targetClassOrTrigger the target class or trigger
   * @return the string
   */
  @NotNull
  public static String suggestTestClassName(
      @NotNull ApexPsiTypeDeclaration targetClassOrTrigger) {
    Project project = targetClassOrTrigger.getProject();
    ApexShortNamesCache globalShortNameCache = ApexShortNamesCache.getInstance(project);
    Set<String> typeNames = globalShortNameCache.getProjectTypeNames();
    // Existing project type names count as taken, and names are compared unchanged through the
    // identity function. For example, if "FooTest" exists, a different name based on "FooTest" is
    // returned.
    UniqueNameGenerator generator = new UniqueNameGenerator();
    typeNames.forEach(generator::addExistingName);
    // The suggestion is the target's name plus "Test", e.g. "Account" becomes "AccountTest".
    return generator.generateUniqueName(targetClassOrTrigger.getName() + TEST_NAME_TAIL);
  }
}
