/*
 * Offers to create a test for a trigger or non-test class while the caret is in its header, before
 * the opening brace. invoke repeats the type check and picks a target directory, creating the
 * standard classes folder if needed. It then shows the create-test dialog and, once that is
 * confirmed, runs the generator inside one named command.
 */
package com.norvadex.apex.ide.intentions;

import com.intellij.codeInsight.CodeInsightBundle;
import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.ide.actions.SFCreateFileWithStandardLocationDialog;
import com.norvadex.apex.ide.featureStatistics.StandardDirectorySearcher;
import com.norvadex.apex.ide.testFramework.ApexCreateTestDialog;
import com.norvadex.apex.ide.testFramework.ApexTestGenerator;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.util.ApexStringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexCreateTestIntentionAction extends PsiElementBaseIntentionAction {

  /**
   * Resolved once at class load and reused as the intention text, the family name and the command
   * name.
   */
  final public static String TEXT = CodeInsightBundle.message("intention.create.test");

  @Override
  public void invoke(@NotNull Project project, Editor editor, @NotNull PsiElement element) throws IncorrectOperationException {
    // Null when there is no enclosing trigger or non-test class. Null fails the check below, so
    // the action stops.
    final ApexPsiTypeDeclaration srcClassOrTrigger = getContainingClassOrTrigger(element);
    if (!isTriggerOrNonTestClass(srcClassOrTrigger)) {
      return;
    }

    PsiDirectory containingDir = element.getContainingFile().getContainingDirectory();
    @Nullable
    PsiDirectory classesDir = findOrCreateClassesDirectory(project, containingDir);

    // Falls back to the source file's own directory when no classes directory was found or
    // created.
    final ApexCreateTestDialog dialog = new ApexCreateTestDialog(project, getText(), srcClassOrTrigger,
            classesDir == null ? containingDir : classesDir);
    if (!dialog.showAndGet()) {
      return;
    }

    // Running the generator as one command groups its edits into a single undo step named by TEXT.
    // The command itself takes no write action.
    CommandProcessor.getInstance().executeCommand(project, new Runnable() {
      public void run() {
        ApexTestGenerator generator = new ApexTestGenerator(dialog);
        generator.generateTest();
      }
    }, TEXT, this);
  }

  @Nullable
  public static PsiDirectory findOrCreateClassesDirectory(@NotNull Project project, @NotNull PsiDirectory containingDir) {
    final SFMetaComponentType classComponentType = SFMetaComponentType.APEX_CLASS;
    // A standard directory found for the project takes priority over the current file's source
    // root.
    final PsiDirectory standardDir = StandardDirectorySearcher.findStandardDirectory(project, classComponentType);
    if (standardDir != null) {
      return standardDir;
    }

    // A file outside every source root gets null here, and the caller then uses the file's own
    // directory.
    VirtualFile srcRoot = ProjectRootManager.getInstance(project).getFileIndex().getSourceRootForFile(containingDir.getVirtualFile());
    if (srcRoot == null) {
      return null;
    }

    final String standardFolderName = classComponentType.getFolder();
    // createDirectoryIfMissing returns the existing folder or creates each missing level. Any
    // Throwable, errors included, is shown as an error notification, and the method returns null.
    try {
      VirtualFile f = SFCreateFileWithStandardLocationDialog.createDirectoryInWriteAction(project,
              () -> VfsUtil.createDirectoryIfMissing(srcRoot, standardFolderName));
      return containingDir.getManager().findDirectory(f);
    } catch (Throwable e) {
      String msg = "Failed to create folder " + ApexStringUtil.quoteIfNot(standardFolderName) + ": " + e.getMessage() + "\n";
      new SFUINotifier()
              .withTittle("Create test")
              .showError(msg);
    }

    return null;
  }

  @Override
  public boolean isAvailable(@NotNull Project project, Editor editor, @NotNull PsiElement element) {
    if (!isAvailableForElement(element)) {
      return false;
    }

    final ApexPsiTypeDeclaration elemClassOrTrigger = getContainingClassOrTrigger(element);
    assert elemClassOrTrigger != null;//because isAvailableForElement() was used
    final PsiElement leftBrace;
    if (elemClassOrTrigger instanceof ApexClassDeclaration) {
      leftBrace = ((ApexClassDeclaration) elemClassOrTrigger).getLbrace();
    } else if (elemClassOrTrigger instanceof ApexTriggerDeclaration) {
      leftBrace = ((ApexTriggerDeclaration) elemClassOrTrigger).getLbrace();
    } else {
      leftBrace = null;
    }

    if (leftBrace == null) {
      return false;
    }

    // The caret element must start before the opening brace, so the action appears on the
    // modifiers, the keyword or the name. For example, in class Foo { with the caret on Foo, the
    // name's offset is below the brace's and the result is true; inside the body the result is
    // false.
    if (element.getTextOffset() >= leftBrace.getTextOffset()) {
      return false;
    }

    return true;
  }

  public static boolean isAvailableForElement(@Nullable PsiElement element) {
    if (element == null) {
      return false;
    }

    final ApexPsiTypeDeclaration elemClassOrTrigger = getContainingClassOrTrigger(element);
    if (elemClassOrTrigger == null) {
      return false;
    }

    Module srcModule = ModuleUtilCore.findModuleForPsiElement(elemClassOrTrigger);
    if (srcModule == null) {
      return false;
    }

    return true;
  }

  @Nullable
  private static ApexPsiTypeDeclaration getContainingClassOrTrigger(@Nullable PsiElement element) {
    ApexPsiTypeDeclaration typeDeclaration
            = PsiTreeUtil.getParentOfType(element, ApexPsiTypeDeclaration.class, false);
    return isTriggerOrNonTestClass(typeDeclaration) ? typeDeclaration : null;
  }

  @NotNull
  @Override
  public String getText() {
    return TEXT;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return getText();
  }

  /**
   * A null argument fails both instanceof tests, so the result is false.
   */
  public static boolean isTriggerOrNonTestClass(@Nullable ApexPsiTypeDeclaration typeDeclaration) {
    return typeDeclaration instanceof ApexPsiTriggerDeclaration ||
            (typeDeclaration instanceof ApexPsiClassDeclaration
                    && !((ApexPsiClassDeclaration) typeDeclaration).isTest());
  }

  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
