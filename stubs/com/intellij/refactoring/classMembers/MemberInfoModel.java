// Stand-in for IntelliJ Platform's MemberInfoModel (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.classMembers;

import com.intellij.psi.PsiElement;

public interface MemberInfoModel<T extends PsiElement, M extends MemberInfoBase<T>> {
}
