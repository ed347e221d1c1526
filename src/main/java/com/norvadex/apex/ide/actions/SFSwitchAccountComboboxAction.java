/*
 * Provides a toolbar combo box that shows the project's active account and switches it. Each time
 * the popup group is built, the project is read from the button's data context. The group lists an
 * entry that opens the account editor, a separator, and one entry per known account. Choosing an
 * entry, or confirming in the editor, stores that account for the project through the account
 * selection configurable. The presentation, kept current by the update method, reads the same
 * stored account back to show its name and icon.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.icons.AllIcons;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ex.ComboBoxAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountManager;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableBase;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableImpl;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class SFSwitchAccountComboboxAction extends ComboBoxAction {

    @NotNull
    @Override
    protected DefaultActionGroup createPopupActionGroup(JComponent button) {
        DefaultActionGroup result = new DefaultActionGroup();
        DataContext dataContext = DataManager.getInstance().getDataContext(button);
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // Without a project there is nowhere to store a choice, so the popup stays empty.
        if (project != null) {
            result.add(new AnAction("Edit Accounts...", null, AllIcons.Actions.EditSource) {
                @Override
                public void actionPerformed(AnActionEvent e) {
                    // The editor is parented to the button's container. The callback stores
                    // whichever account the user confirms, so editing can also switch the active
                    // account.
                    SFAccountSelectionConfigurableBase.editAccountList(button.getParent(), null,
                            (account) ->
                                    setStoredAcc(project, account));
                }
            });
            result.addSeparator();
            // The account list is read when the group is built, so accounts added later show up
            // the next time the group is rebuilt.
            SFAccountManager.getInstance().getAccounts().forEach((accToSwitch) -> result.add(new AnAction(accToSwitch.getName(), null, accToSwitch.getIcon()) {
                @Override
                public void actionPerformed(AnActionEvent e) {
                    setStoredAcc(project, accToSwitch);
                }
            }));
        }
        return result;
    }

    @Override
    public void update(AnActionEvent e) {
        Presentation presentation = e.getPresentation();

        Project project = e.getData(CommonDataKeys.PROJECT);
        // Default or disposed projects have no stored account to show, so the combo is hidden and
        // its text and icon are cleared.
        if (project == null || project.isDefault() || project.isDisposed()) {
            presentation.setEnabledAndVisible(false);
            presentation.setText("");
            presentation.setIcon(null);
        } else {
            presentation.setEnabledAndVisible(true);
            // The stored account is read on every update, so a switch made from the popup is
            // reflected on the next refresh.
            SFAccount activeAccount = SFAccountSelectionConfigurableImpl.getStoredAccount(project);
            presentation.setText(createPresentableTextFor(activeAccount));
            presentation.setIcon(activeAccount.getIcon());
        }
    }

    private static void setStoredAcc(@NotNull Project project, @NotNull SFAccount accToSwitch) {
        SFAccountSelectionConfigurableImpl.setStoredAccount(project, accToSwitch);
    }

    @NotNull
    private static String createPresentableTextFor(@NotNull SFAccount activeAccount) {
        // Names longer than 40 characters are cut to their first 40 followed by "...". For
        // example, a 45-character name shows 40 characters and an ellipsis, while a name of 40 or
        // fewer is shown unchanged.
        return StringUtil.first(activeAccount.getName(), 40, true);
    }
}
