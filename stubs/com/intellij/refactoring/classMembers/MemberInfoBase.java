// Stand-in for IntelliJ Platform's MemberInfoBase (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.classMembers;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;

public abstract class MemberInfoBase<T extends PsiElement> {
  protected static final Logger LOG = Logger.getInstance(MemberInfoBase.class);
  protected final T member;
  protected String displayName;
  protected boolean isStatic;
  protected Object overrides;
  private boolean isChecked;

  public MemberInfoBase(T member) {
    this.member = member;
  }

  public T getMember() {
    return member;
  }

  public String getDisplayName() {
    return displayName;
  }

  public boolean isStatic() {
    return isStatic;
  }

  public boolean isChecked() {
    return isChecked;
  }

  public void setChecked(boolean checked) {
    isChecked = checked;
  }

  public interface Filter<T extends PsiElement> {
    boolean includeMember(T member);
  }
}
