// Stand-in for IntelliJ Platform's StructureViewModelBase (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.structureView;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StructureViewModelBase implements StructureViewModel {
  private final PsiFile myPsiFile;
  private final StructureViewTreeElement myRoot;

  public StructureViewModelBase(@NotNull PsiFile psiFile, @Nullable Editor editor, @NotNull StructureViewTreeElement root) {
    // Drops the editor, which the platform's base class keeps.
    myPsiFile = psiFile;
    myRoot = root;
  }

  @NotNull
  @Override
  public StructureViewTreeElement getRoot() {
    return myRoot;
  }

  protected PsiFile getPsiFile() {
    return myPsiFile;
  }
}
