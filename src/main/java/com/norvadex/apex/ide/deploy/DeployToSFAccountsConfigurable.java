/*
 * Lets the user tick which Salesforce accounts, besides the project's own account, a deploy should
 * also go to. The constructor builds the Swing panel, fills a checkbox tree with one node per
 * account from the account manager, and adds a toolbar. reset ticks the nodes whose names the
 * credentials service stores as additional accounts. apply adds the ticked accounts to the
 * caller's set and writes their names back to that service. The edit action opens the account list
 * editor, then saves the current ticks, rebuilds the nodes and re-ticks them.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.icons.AllIcons;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.project.Project;
import com.intellij.ui.CheckboxTree;
import com.intellij.ui.CheckedTreeNode;
import com.intellij.ui.components.JBScrollPane;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.actions.SelectUnselectAllAction;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountListConfigurable;
import com.norvadex.apex.ide.project.auth.SFAccountManager;
import com.norvadex.apex.ide.project.auth.SFCredentialsServiceImpl;
import com.norvadex.apex.ide.project.treeNodes.CheckedTreeNodeWChildren;
import com.norvadex.apex.ide.project.treeNodes.NamedCheckedTreeNode;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class DeployToSFAccountsConfigurable implements Configurable {
    private JPanel myMainPanel;
    private JBScrollPane myAccountsTreePlaceHolder;
    private JPanel myToolbarPanel;
    private final CheckedTreeNodeWChildren myRoot;
    /**
     * Owned by the caller; doApply only adds to it and never removes, so accounts unticked later
     * stay in the set.
     */
    private final Set<SFAccount> mySelectedAccounts;
    private final SFCredentialsServiceImpl myModel;
    private final CheckboxTree myAccountsTree;

    public DeployToSFAccountsConfigurable(Project project, Set<SFAccount> accounts) {
        mySelectedAccounts = accounts;
        // Must run first: it creates the panel, scroll pane and toolbar panel that the tree and
        // toolbar are put into below.
        setupUI();
        // Must be set before setupRoot, which reads myModel.getAccount() to leave the project's
        // own account out of the tree.
        myModel = SFCredentialsService.getImplInstance(project);

        myRoot = new CheckedTreeNodeWChildren("");
        setupRoot();

        myAccountsTree = new CheckboxTree(new CheckboxTree.CheckboxTreeCellRenderer() {
            @Override
            public void customizeRenderer(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
                // Only AccountNode rows get text; the root is not an AccountNode and gets none.
                Optional.of(value).filter(AccountNode.class::isInstance).ifPresent(node -> getTextRenderer().append(((AccountNode) node).getName()));
            }
        }, myRoot);

        // The root has an empty name, so hiding it shows the accounts as top-level rows.
        myAccountsTree.setRootVisible(false);
        myAccountsTreePlaceHolder.setViewportView(myAccountsTree);

        DefaultActionGroup treeToolbar = new DefaultActionGroup();
        treeToolbar.add(new EditAction(ApexBundle.getText("DeployToSFInstancesConfigurable.edit.accounts"), AllIcons.Actions.Edit));
        treeToolbar.add(new SelectUnselectAllAction(myAccountsTree, myRoot, true));
        treeToolbar.add(new SelectUnselectAllAction(myAccountsTree, myRoot, false));
        myToolbarPanel.add(ActionManager.getInstance().createActionToolbar("unknown", treeToolbar, true).getComponent(), BorderLayout.WEST);
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        // Always true, so the settings dialog treats every apply as needed.
        return true;
    }

    @Override
    public void apply() throws ConfigurationException {
        doApply();
    }

    private void doApply() {
        // Keeps the ticked nodes in tree order and maps them back to their accounts.
        List<SFAccount> selected = myRoot.getChildren(AccountNode.class).stream().filter(CheckedTreeNode::isChecked).map(AccountNode::getAccount).collect(Collectors.toList());
        mySelectedAccounts.addAll(selected);
        // Only names are stored, and reset matches node names against them, so accounts sharing a
        // name tick and untick together.
        myModel.setAdditionalAccounts(selected.stream().map(SFAccount::getName).collect(Collectors.toList()));
    }

    @Override
    public void reset() {
        Set<String> accounts = myModel.getAdditionalAccounts();
        // Every node is set, so names no longer stored get unticked; e.g. stored {"dev","qa"} with
        // nodes dev and uat gives dev ticked and uat unticked.
        myRoot.getChildren(AccountNode.class).forEach(node -> node.setChecked(accounts.contains(node.getAccount().getName())));
    }

    @Nls
    @Override
    public String getDisplayName() {
        return ApexBundle.getText("deploy.to.multiple.accounts.select");
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return null;
    }

    private void setupRoot() {
        // Uses equals to drop the project's own account and keeps the manager's order.
        SFAccountManager.getInstance().getAccounts().stream().filter(account -> !account.equals(myModel.getAccount())).forEach(account -> myRoot.add(new AccountNode(account)));
    }

    private static class AccountNode extends NamedCheckedTreeNode {
        private final SFAccount myAccount;

        public AccountNode(SFAccount account) {
            super(account.getName());
            myAccount = account;
        }

        public SFAccount getAccount() {
            return myAccount;
        }
    }

    private void setupUI() {
        final JPanel panel1 = new JPanel();
        myMainPanel = panel1;
        panel1.setLayout(new BorderLayout(0, 0));
        final JBScrollPane scrollPane1 = new JBScrollPane();
        myAccountsTreePlaceHolder = scrollPane1;
        panel1.add(scrollPane1, BorderLayout.CENTER);
        final JPanel panel2 = new JPanel();
        myToolbarPanel = panel2;
        panel2.setLayout(new BorderLayout(0, 0));
        panel1.add(panel2, BorderLayout.NORTH);
    }

    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

    private class EditAction extends AnAction {
        public EditAction(@Nullable String text, @Nullable Icon icon) {
            super(text, null, icon);
        }

        @Override
        public void actionPerformed(AnActionEvent e) {
            SFAccountListConfigurable configurable = new SFAccountListConfigurable(null);
            String dimensionKey = ShowSettingsUtilImpl.createDimensionKey(configurable);
            final SingleConfigurableEditor accountEditor = new SingleConfigurableEditor(myMainPanel, configurable, dimensionKey, false);
            // On cancel the tree and the stored ticks stay as they were.
            if (!accountEditor.showAndGet()) {
                return;
            }
            // Saves the current ticks first, because reset below rebuilds them only from the
            // stored names; without this, ticks made since the last apply would be lost.
            doApply();
            myRoot.removeAllChildren();
            setupRoot();
            ((DefaultTreeModel) myAccountsTree.getModel()).reload(myRoot);
            reset();
        }
    }
}
