// Stand-in for IntelliJ Platform's AbstractInplaceIntroducer (not in the core jar): only the members this plug-in calls.
// There is no live template: starting the introduction takes the name at once (the host's next answer, else the first
// suggested name) and performs it.
package com.intellij.refactoring.introduce.inplace;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractInplaceIntroducer<V extends PsiElement, E extends PsiElement> {
  protected final Project myProject;
  protected final Editor myEditor;
  protected E myExpr;
  protected V myLocalVariable;
  protected E[] myOccurrences;
  private final String myTitle;
  private String myInputName;

  public AbstractInplaceIntroducer(@NotNull Project project, @NotNull Editor editor, @Nullable E expr, @Nullable V localVariable,
                                   @NotNull E[] occurrences, @NotNull String title) {
    myProject = project;
    myEditor = editor;
    myExpr = expr;
    myLocalVariable = localVariable;
    myOccurrences = occurrences;
    myTitle = title;
  }

  /** Prints the suggested names, takes the name and introduces the variable under it. */
  public boolean startInplaceIntroduceTemplate() {
    String[] names = suggestNames(isReplaceAllOccurrences(), getLocalVariable());
    System.out.println("[inplace] " + getActionName() + ": " + String.join(", ", names));
    String answer = DialogWrapper.pollAnswer();
    myInputName = answer != null ? answer : names[0];
    System.out.println("  > " + (answer == null ? "(default) " : "") + myInputName);
    performIntroduce();
    return true;
  }

  /**
   * This does nothing here, while the platform restarts the live template in the editor.
   */
  public void restartInplaceIntroduceTemplate() {
  }

  public Project getProject() {
    return myProject;
  }

  public E getExpr() {
    return myExpr;
  }

  public E[] getOccurrences() {
    return myOccurrences;
  }

  public V getLocalVariable() {
    return myLocalVariable;
  }

  public String getInputName() {
    return myInputName;
  }

  protected String getCommandName() {
    return myTitle;
  }

  protected int getCaretOffset() {
    return myEditor.getCaretModel().getOffset();
  }

  protected void correctExpression() {
  }

  protected void updateTitle(@Nullable V variable) {
  }

  protected void updateTitle(@Nullable V variable, String value) {
  }

  @Nullable
  protected PsiElement checkLocalScope() {
    return myExpr != null ? myExpr.getContainingFile() : null;
  }

  @Nullable
  protected abstract V getVariable();

  protected abstract String[] suggestNames(boolean replaceAll, @Nullable V variable);

  protected abstract void saveSettings(@NotNull V variable);

  protected abstract void performIntroduce();

  protected abstract void collectAdditionalElementsToRename(List<Pair<PsiElement, TextRange>> stringUsages);

  protected abstract String getActionName();

  protected abstract String getRefactoringId();

  @Nullable
  protected abstract JComponent getComponent();

  public abstract boolean isReplaceAllOccurrences();

  public abstract void setReplaceAllOccurrences(boolean allOccurrences);
}
