// Stand-in for IntelliJ Platform's BaseRefactoringIntentionAction (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring;

import com.intellij.codeInsight.intention.PsiElementBaseIntentionAction;

/** An intention that starts a refactoring: the refactoring runs its own commands and write actions. */
public abstract class BaseRefactoringIntentionAction extends PsiElementBaseIntentionAction {
  @Override
  public boolean startInWriteAction() {
    return false;
  }
}
