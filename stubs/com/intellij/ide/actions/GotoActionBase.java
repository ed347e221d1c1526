// Stand-in for IntelliJ Platform's GotoActionBase (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/** Base of the "go to" actions. */
public abstract class GotoActionBase extends AnAction {
    protected abstract void gotoActionPerformed(AnActionEvent e);

    protected boolean requiresProject() {
        return true;
    }

    protected boolean hasContributors(DataContext dataContext) {
        return true;
    }

    /** The element the event is about: the PSI element of its data, else its file. */
    @Nullable
    public static PsiElement getPsiContext(AnActionEvent e) {
        PsiElement element = CommonDataKeys.PSI_ELEMENT.getData(e.getDataContext());
        return element != null ? element : CommonDataKeys.PSI_FILE.getData(e.getDataContext());
    }
}
