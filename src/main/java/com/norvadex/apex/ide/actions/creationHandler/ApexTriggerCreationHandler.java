/*
 * Creates Apex triggers through the straight template flow and then places the caret just after
 * the trigger's on keyword in the selected editor. postProcess first runs the parent step, which
 * adds the meta XML. It then calls moveCaretToTriggerSobject, which requires an ApexFile whose top
 * declared type is a trigger declaration; otherwise it logs an error and stops.
 */
package com.norvadex.apex.ide.actions.creationHandler;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerDeclaration;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import org.jetbrains.annotations.NotNull;

public class ApexTriggerCreationHandler extends StraightComponentCreationHandler {
  private static final Logger LOG = Logger.getInstance(ApexTriggerCreationHandler.class);

  public ApexTriggerCreationHandler() {
    super(SFMetaComponentType.APEX_TRIGGER);
  }

  @Override
  public void postProcess(PsiFileSystemItem component) {
    super.postProcess(component);
    moveCaretToTriggerSobject(component);
  }

  /**
   * Leaves the caret where it is when there is no selected editor, the trigger has no SObject
   * part, or the file has no virtual file.
   */
  private static void moveCaretToTriggerSobject(@NotNull PsiFileSystemItem createdElement) {
    ApexFile apexFile = ObjectUtils.tryCast(createdElement, ApexFile.class);
    if (apexFile == null) {
      LOG.error("Expected: " + ApexFile.class.getName() + ", but got " + createdElement);
      return;
    }
    ApexPsiTypeDeclaration declaredType = apexFile.getTopDeclaredType();
    ApexTriggerDeclaration trigger = ObjectUtils.tryCast(declaredType, ApexTriggerDeclaration.class);
    if (trigger == null) {
      LOG.error("Expected: " + ApexTriggerDeclaration.class.getName() + ", but got " + declaredType);
      return;
    }
    Editor editor = FileEditorManager.getInstance(createdElement.getProject()).getSelectedTextEditor();
    VirtualFile vFile = createdElement.getContainingFile().getVirtualFile();
    ApexTriggerSObject triggerSObject = trigger.getTriggerSObject();
    if (editor == null || triggerSObject == null || vFile == null) {
      return;
    }
    // Moves the caret only when the selected editor shows this file's document, so the caret of an
    // unrelated editor is never changed.
    if (FileDocumentManager.getInstance().getDocument(vFile) == editor.getDocument()) {
      PsiElement onKeyword = triggerSObject.getOn();
      // The +1 puts the caret one character past the keyword's end offset, so if on ends at offset
      // 19 the caret lands at 20.
      editor.getCaretModel().moveToOffset(onKeyword.getTextRange().getEndOffset() + 1);
    }
  }
}
