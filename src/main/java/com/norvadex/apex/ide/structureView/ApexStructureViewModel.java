package com.norvadex.apex.ide.structureView;

import com.intellij.ide.structureView.StructureViewModelBase;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ide.structureView.impl.ApexTypeTreeElement;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Structure view model of an Apex file, rooted at its top-level type; the types already shown are shared down the
 * tree, so a type never nests inside itself.
 */
public class ApexStructureViewModel extends StructureViewModelBase {
  public ApexStructureViewModel(@NotNull PsiFile file, @Nullable Editor editor, @NotNull ApexPsiTypeDeclaration type) {
    // The root is not inherited. It starts with an empty set that the tree elements below fill
    // with the types already shown.
    super(file, editor, new ApexTypeTreeElement(type, false, new HashSet<>()));
  }
}
