// Stand-in for IntelliJ Platform's AbstractMemberSelectionTable (not in the core jar): the selected members are the checked ones.
package com.intellij.refactoring.ui;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.classMembers.MemberInfoBase;
import com.intellij.refactoring.classMembers.MemberInfoModel;
import com.intellij.ui.RowIcon;

import javax.swing.Icon;
import javax.swing.JTable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractMemberSelectionTable<T extends PsiElement, M extends MemberInfoBase<T>> extends JTable {
  private List<M> myMemberInfos;

  /**
   * The model and the column header are ignored here, while the platform's table uses them to
   * build its columns and to decide which members can be checked.
   */
  public AbstractMemberSelectionTable(Collection<M> memberInfos, MemberInfoModel<T, M> memberInfoModel, String abstractColumnHeader) {
    myMemberInfos = new ArrayList<>(memberInfos);
  }

  public void setMemberInfos(Collection<M> memberInfos) {
    myMemberInfos = new ArrayList<>(memberInfos);
  }

  public Collection<M> getSelectedMemberInfos() {
    List<M> result = new ArrayList<>();
    for (M info : myMemberInfos) {
      if (info.isChecked()) result.add(info);
    }
    return result;
  }

  protected abstract Object getAbstractColumnValue(M memberInfo);

  protected abstract boolean isAbstractColumnEditable(int rowIndex);

  protected abstract void setVisibilityIcon(M memberInfo, RowIcon icon);

  protected abstract Icon getOverrideIcon(M memberInfo);
}
