/*
 * Drives a generate-members action for the class at the caret. invoke finds that class and then
 * runs chooseOriginalMembers, which builds the candidates through getAllOriginalMembers
 * (getMembers, then cleanupFromExistElements) and shows a MemberChooser. All edits then happen in
 * doGenerate inside one write command, in this order: build prototypes, insert, reformat, flush
 * the document, place the caret. Subclasses supply the candidates, the prototypes for each member
 * and whether to insert at the class top. Because startInWriteAction is false, the chooser dialog
 * is shown before any write access is taken.
 */
package com.norvadex.apex.ide.codeInsight.generation;

import com.intellij.codeInsight.CodeInsightActionHandler;
import com.intellij.codeInsight.hint.HintManager;
import com.intellij.ide.util.MemberChooser;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.apex.psi.declarations.ApexPsiMemberDeclaration;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Generates members into the class at the caret: collects the candidate members, lets the user choose among them, builds
 * the prototypes for the chosen ones and inserts them in a write command (at the top of the class or at the caret), then
 * reformats them and puts the caret on the first.
 */
public abstract class ApexGenerateMembersHandlerBase implements CodeInsightActionHandler {
  /**
   * Title shown on the member chooser dialog.
   */
  private final String myChooserTitle;

  protected ApexGenerateMembersHandlerBase(@NotNull String chooserTitle) {
    myChooserTitle = chooserTitle;
  }

  @Override
  public void invoke(@NotNull final Project project, @NotNull final Editor editor, @NotNull final PsiFile file) {
    final ApexClassDeclaration aClass = ApexGenerateMembersUtil.getContextClass(project, editor, file);
    // With no class at the caret, the action ends without a hint.
    if (aClass == null) return;
    final ApexClassMember[] members = chooseOriginalMembers(aClass, project, editor);
    // Null means either that nothing was found, with the hint already shown, or that the chooser
    // was cancelled; in both cases nothing is written.
    if (members == null) return;
    WriteCommandAction.runWriteCommandAction(project, () -> doGenerate(project, editor, file, aClass, members));
  }

  @Override
  public boolean startInWriteAction() {
    // False, so the platform does not open a write action around invoke. The chooser must show
    // first, and the write happens later through runWriteCommandAction.
    return false;
  }

  private void doGenerate(Project project, Editor editor, PsiFile file, ApexClassDeclaration aClass, ApexClassMember[] members) {
    final List<ApexGenerationInfo> prototypes = generateMemberPrototypes(project, aClass, members);
    // With no prototypes, nothing is inserted and the file is left unchanged.
    if (prototypes.isEmpty()) return;
    // For a top insertion the offset is just past the opening brace. The caret offset is used when
    // the class has no brace or the subclass inserts at the caret.
    final int offset = insertMembersAtBeginningOfClass() && aClass.getLbrace() != null
        ? aClass.getLbrace().getTextRange().getEndOffset() : editor.getCaretModel().getOffset();
    // Only the members that insertMembersAtOffset reports as inserted are reformatted and used to
    // place the caret.
    final List<ApexGenerationInfo> inserted = ApexGenerateMembersUtil.insertMembersAtOffset(file, offset, prototypes, insertMembersAtBeginningOfClass());
    for (ApexGenerationInfo info : inserted) {
      CodeStyleManager.getInstance(project).reformat(info.getPsiMember());
    }
    // Pending PSI changes from the reformat are applied to the document before the caret moves, so
    // caret offsets match the new text.
    PsiDocumentManager.getInstance(project).doPostponedOperationsAndUnblockDocument(editor.getDocument());
    // The caret goes to the first inserted member, if any was inserted.
    if (!inserted.isEmpty()) inserted.get(0).positionCaret(editor, false);
  }

  /** The prototypes of all chosen members, in their order. */
  @NotNull
  protected List<ApexGenerationInfo> generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember[] members)
      throws IncorrectOperationException {
    // This default concatenates each member's prototypes in chooser order. A subclass can override
    // it to combine members, as the constructor handler does.
    final List<ApexGenerationInfo> result = new ArrayList<>();
    for (ApexClassMember member : members) {
      result.addAll(Arrays.asList(generateMemberPrototypes(project, aClass, member)));
    }
    return result;
  }

  @NotNull
  protected abstract ApexGenerationInfo[] generateMemberPrototypes(Project project, ApexClassDeclaration aClass, ApexClassMember originalMember)
      throws IncorrectOperationException;

  /** The members to choose from: one for each candidate the class offers, less those the handler drops. */
  @Nullable
  protected ApexClassMember[] getAllOriginalMembers(Project project, @NotNull ApexClassDeclaration aClass) {
    final List<ApexClassMember> list = new ArrayList<>();
    // Each candidate declaration is wrapped in an ApexClassMember. The subclass may then remove
    // entries from the list in place.
    for (ApexPsiMemberDeclaration member : getMembers(aClass)) list.add(new ApexClassMember(member));
    cleanupFromExistElements(aClass, list);
    return list.toArray(ApexClassMember.EMPTY_ARRAY);
  }

  @NotNull
  protected abstract List<ApexPsiMemberDeclaration> getMembers(@NotNull ApexClassDeclaration aClass);

  protected abstract void cleanupFromExistElements(@NotNull ApexClassDeclaration aClass, @NotNull List<ApexClassMember> list);

  protected abstract boolean insertMembersAtBeginningOfClass();

  @Nullable
  protected ApexClassMember[] chooseOriginalMembers(@NotNull ApexClassDeclaration aClass, Project project, Editor editor) {
    final ApexClassMember[] allMembers = getAllOriginalMembers(project, aClass);
    // A null result and an empty result both end the action with the nothing-found hint.
    if (allMembers == null || allMembers.length == 0) {
      HintManager.getInstance().showErrorHint(editor, getNothingFoundMessage());
      return null;
    }
    return chooseMembers(aClass, allMembers, project, editor);
  }

  /** The member chooser, with the preselected members chosen; null when it is cancelled. */
  @Nullable
  protected ApexClassMember[] chooseMembers(@NotNull ApexClassDeclaration aClass, ApexClassMember[] members, Project project, Editor editor) {
    final MemberChooser<ApexClassMember> chooser = new MemberChooser<>(members, false, true, project, getHeaderPanel(project));
    chooser.setTitle(myChooserTitle);
    // The caret offset is passed so that subclasses can preselect by position; by default every
    // member is preselected.
    chooser.selectElements(getPreselectionMembers(members, editor.getCaretModel().getOffset()).toArray(ApexClassMember.EMPTY_ARRAY));
    chooser.show();
    final List<ApexClassMember> selected = chooser.getSelectedElements();
    return selected == null ? null : selected.toArray(ApexClassMember.EMPTY_ARRAY);
  }

  @NotNull
  protected List<ApexClassMember> getPreselectionMembers(@NotNull ApexClassMember[] members, int offset) {
    // Default ignores the offset and preselects every member.
    return Arrays.asList(members);
  }

  @Nullable
  protected JComponent getHeaderPanel(Project project) {
    // No header panel by default; the getter/setter handler supplies one.
    return null;
  }

  @NotNull
  protected String getNothingFoundMessage() {
    return "No members have been found";
  }
}
