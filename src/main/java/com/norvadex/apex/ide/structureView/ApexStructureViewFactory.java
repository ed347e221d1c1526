/*
 * Supplies the structure view for Apex files. The builder it returns captures the file and its top
 * declared type at the time of the request, and each model it creates is rooted at that same type.
 */
package com.norvadex.apex.ide.structureView;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.lang.PsiStructureViewFactory;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The structure view of an Apex file: the tree of its top-level type, or none for a file that declares no type.
 */
public class ApexStructureViewFactory implements PsiStructureViewFactory {
  @Nullable
  @Override
  public StructureViewBuilder getStructureViewBuilder(@NotNull final PsiFile psiFile) {
    // PSI files that are not Apex files get no structure view.
    if (!(psiFile instanceof ApexFile)) return null;
    final ApexPsiTypeDeclaration type = ((ApexFile) psiFile).getTopDeclaredType();
    // With no declared type there is no root for the tree, so no view is offered.
    if (type == null) return null;
    return new TreeBasedStructureViewBuilder() {
      @NotNull
      @Override
      public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
        // A new model is built each time the platform asks, sharing the file and type captured
        // above.
        return new ApexStructureViewModel(psiFile, editor, type);
      }
    };
  }
}
