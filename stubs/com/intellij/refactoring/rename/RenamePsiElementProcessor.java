// Stand-in for IntelliJ Platform's RenamePsiElementProcessor (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.refactoring.rename;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Pass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.MultiMap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** What a language adds to a rename: which element is renamed, what else is renamed with it, conflicts, and the rename itself. */
public abstract class RenamePsiElementProcessor {
  public static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME = ExtensionPointName.create("com.intellij.renamePsiElementProcessor");

  public abstract boolean canProcessElement(@NotNull PsiElement element);

  @Nullable
  public PsiElement substituteElementToRename(@NotNull PsiElement element, @Nullable Editor editor) {
    return element;
  }

  public void substituteElementToRename(@NotNull PsiElement element, @NotNull Editor editor, @NotNull Pass<PsiElement> renameCallback) {
    PsiElement substituted = substituteElementToRename(element, editor);
    if (substituted != null) renameCallback.pass(substituted);
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
  }

  public void findExistingNameConflicts(PsiElement element, String newName, MultiMap<PsiElement, String> conflicts) {
  }

  /** Renames each reference found to the element, then the element itself, and tells the listener. */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, @Nullable RefactoringElementListener listener) throws IncorrectOperationException {
    for (UsageInfo usage : usages) {
      PsiReference reference = usage.getReference();
      if (reference != null) reference.handleElementRename(newName);
    }
    ((PsiNamedElement) element).setName(newName);
    if (listener != null) listener.elementRenamed(element);
  }

  /** The first processor registered that can process the element, or the plain one. */
  @NotNull
  public static RenamePsiElementProcessor forElement(@NotNull PsiElement element) {
    Application application = ApplicationManager.getApplication();
    // If the extension point is not registered, the plain processor is used without a lookup.
    if (application.getExtensionArea().hasExtensionPoint(EP_NAME.getName())) {
      for (RenamePsiElementProcessor processor : EP_NAME.getExtensionList()) {
        if (processor.canProcessElement(element)) return processor;
      }
    }
    return DEFAULT;
  }

  public static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
    @Override
    public boolean canProcessElement(@NotNull PsiElement element) {
      return element instanceof PsiNamedElement;
    }
  };
}
