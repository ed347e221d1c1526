/*
 * Lets the user edit a list of copies of the accounts SFAccountManager holds and writes them back
 * on apply. reset makes one copy per stored account and records in myOriginals which account each
 * copy came from; the form's document listeners write field edits into the selected copy through
 * storeFields; apply then copies every copy's values onto its original, or onto a fresh account
 * for a copy added here, and hands the resulting list to the manager. isModified compares the
 * copies with the stored accounts by position and by value, so reordering, adding, removing or
 * editing all count as changes.
 */
package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.tasks.SFTestConnectionTask;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adds, edits and removes the accounts that SFAccountManager keeps, and tests an account's
 * connection. Edits go to copies of the accounts and reach the manager on apply; the account
 * selected last is handed to the caller through getLastSelectedAccount.
 */
public class SFAccountListConfigurable implements Configurable {
    /**
     * Holds the copies shown in the list, never the manager's own accounts, so edits stay local
     * until apply.
     */
    private final DefaultListModel<SFAccount> myListModel = new DefaultListModel<>();
    // Each copy shown in the list mapped to the manager's account it was made from; new accounts
    // have none until apply.
    private final Map<SFAccount, SFAccount> myOriginals = new IdentityHashMap<>();
    /**
     * Chosen on the first reset, when no list exists yet to give a selection; matched against
     * stored accounts by name.
     */
    @Nullable
    private final SFAccount myInitialSelectedAccount;
    private JPanel myMainPanel;
    private JList<SFAccount> myAccountList;
    private JTextField myNameField;
    private JTextField myUsernameField;
    private JPasswordField myPasswordField;
    private JTextField myTokenField;
    private JTextField myLoginUrlField;
    private JTextField myNamespaceField;
    /**
     * True while showSelectedAccount fills the fields, so the document events that setText fires
     * do not reach storeFields.
     */
    private boolean myUpdatingFields;

    public SFAccountListConfigurable(@Nullable SFAccount initialSelectedAccount) {
        myInitialSelectedAccount = initialSelectedAccount;
    }

    @Nls
    @Override
    public String getDisplayName() {
        return "Salesforce Accounts";
    }

    @NotNull
    @Override
    public JComponent createComponent() {
        // The panel is built once and reused on later calls.
        if (myMainPanel != null) return myMainPanel;

        myAccountList = new JList<>(myListModel);
        myAccountList.setName("accounts");
        myAccountList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        myAccountList.setCellRenderer(new SFAccountListRenderer());
        // Every selection change, including those made by addAccount, removeAccount and reset,
        // reloads the form from the selected copy.
        myAccountList.addListSelectionListener(e -> showSelectedAccount());

        JPanel listButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        listButtons.add(button("Add", this::addAccount));
        listButtons.add(button("Remove", this::removeAccount));
        JPanel listPanel = new JPanel(new BorderLayout());
        listPanel.add(new JScrollPane(myAccountList), BorderLayout.CENTER);
        listPanel.add(listButtons, BorderLayout.SOUTH);

        myNameField = field("name", new JTextField(20));
        myUsernameField = field("username", new JTextField(20));
        myPasswordField = field("password", new JPasswordField(20));
        myTokenField = field("token", new JPasswordField(20));
        myLoginUrlField = field("loginUrl", new JTextField(20));
        // Not wrapped by field(), so it has no listener and storeFields never reads it; it only
        // shows the copy's prefix.
        myNamespaceField = new JTextField(20);
        myNamespaceField.setName("namespacePrefix");
        myNamespaceField.setEditable(false);

        JPanel form = new JPanel(new GridBagLayout());
        addRow(form, 0, "Name:", myNameField);
        addRow(form, 1, "Username:", myUsernameField);
        addRow(form, 2, "Password:", myPasswordField);
        addRow(form, 3, "Security token:", myTokenField);
        addRow(form, 4, "Login URL:", myLoginUrlField);
        addRow(form, 5, "Namespace prefix:", myNamespaceField);
        JPanel formButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
        formButtons.add(button("Test Connection", this::testConnection));
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 1;
        c.gridy = 6;
        c.anchor = GridBagConstraints.WEST;
        form.add(formButtons, c);

        myMainPanel = new JPanel(new BorderLayout(8, 0));
        myMainPanel.add(listPanel, BorderLayout.WEST);
        myMainPanel.add(form, BorderLayout.CENTER);
        return myMainPanel;
    }

    @Override
    public boolean isModified() {
        List<SFAccount> stored = SFAccountManager.getInstance().getAccounts();
        // A different count means accounts were added or removed.
        if (stored.size() != myListModel.size()) return true;
        for (int i = 0; i < myListModel.size(); i++) {
            SFAccount copy = myListModel.get(i);
            SFAccount original = myOriginals.get(copy);
            // A copy added here has no original, so null differs from the stored account and the
            // page counts as modified; a moved account fails the identity check at its new index.
            if (original != stored.get(i) || !sameValues(copy, original)) return true;
        }
        return false;
    }

    @Override
    public void apply() throws ConfigurationException {
        // Every name is checked before anything is written, so a failure leaves the manager and
        // the originals untouched. Example: two copies named "Dev" throw on the second, because
        // names.add returns false for it.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < myListModel.size(); i++) {
            String name = myListModel.get(i).getName();
            if (StringUtil.isEmptyOrSpaces(name)) throw new ConfigurationException("An account has no name");
            if (!names.add(name)) throw new ConfigurationException("There are two accounts named '" + name + "'");
        }
        // Accounts already known are changed in place, so whoever holds them sees the new values.
        List<SFAccount> accounts = new ArrayList<>();
        for (int i = 0; i < myListModel.size(); i++) {
            SFAccount copy = myListModel.get(i);
            SFAccount original = myOriginals.get(copy);
            // A copy added on this page gets a new account, and is recorded so that the next apply
            // updates that same object and getLastSelectedAccount can return it.
            if (original == null) {
                original = new SFAccount();
                myOriginals.put(copy, original);
            }
            copyValues(copy, original);
            accounts.add(original);
        }
        SFAccountManager.getInstance().setAccounts(accounts);
    }

    @Override
    public void reset() {
        // Read before the clear below; a selected copy that was never applied has no original, so
        // nothing matches and the first account is chosen.
        SFAccount selected = getSelectedCopy() != null ? myOriginals.get(getSelectedCopy()) : myInitialSelectedAccount;
        myOriginals.clear();
        myListModel.clear();
        int selectedIndex = -1;
        for (SFAccount account : SFAccountManager.getInstance().getAccounts()) {
            SFAccount copy = new SFAccount();
            copyValues(account, copy);
            myOriginals.put(copy, account);
            // Matching uses SFAccount.equals, so the account is found by name. Example: with
            // stored accounts "A", "B", "C" and "B" selected, selectedIndex is 1.
            if (account.equals(selected)) selectedIndex = myListModel.size();
            myListModel.addElement(copy);
        }
        // Falls back to the first account; an empty list keeps -1, which clears the selection.
        if (selectedIndex < 0 && !myListModel.isEmpty()) selectedIndex = 0;
        // Before createComponent there is no list, and only the model is filled.
        if (myAccountList != null) {
            myAccountList.setSelectedIndex(selectedIndex);
            showSelectedAccount();
        }
    }

    /**
     * The manager's account that was selected when the page was applied, or NO_ACCOUNT.
     */
    @NotNull
    public SFAccount getLastSelectedAccount() {
        SFAccount copy = getSelectedCopy();
        // A copy that has not been applied yet has no original, so NO_ACCOUNT is returned for it
        // as for no selection.
        SFAccount original = copy != null ? myOriginals.get(copy) : null;
        return original != null ? original : SFAccount.NO_ACCOUNT;
    }

    @Override
    public void disposeUIResources() {
    }

    @Nullable
    private SFAccount getSelectedCopy() {
        // Null before the component is created and when nothing is selected.
        return myAccountList == null ? null : myAccountList.getSelectedValue();
    }

    private void addAccount() {
        SFAccount account = new SFAccount(uniqueName("New account"));
        // A new account starts with the production login URL and exists only in the model until
        // apply.
        account.setLoginUrl(SFOrganizationType.PRODUCTION_DEVELOPMENT.getLoginUrl());
        myListModel.addElement(account);
        // Selecting it shows it in the form through the selection listener.
        myAccountList.setSelectedIndex(myListModel.size() - 1);
    }

    private void removeAccount() {
        int index = myAccountList.getSelectedIndex();
        if (index < 0) return;
        // The removed copy's mapping is dropped too, so apply no longer writes to that original
        // and setAccounts leaves it out.
        myOriginals.remove(myListModel.remove(index));
        // Selects the account that moved into the removed slot, or the new last one. Example:
        // removing index 2 of three accounts selects index 1.
        if (!myListModel.isEmpty()) myAccountList.setSelectedIndex(Math.min(index, myListModel.size() - 1));
    }

    /**
     * Logs in with the values as they stand in the fields and, when that succeeds, reads the org's
     * namespace prefix into the account.
     */
    private void testConnection() {
        // Tests the copy, so values typed but not yet applied are the ones used.
        SFAccount account = getSelectedCopy();
        if (account == null) return;
        new SFUITask("Testing connection to " + account.getName(), true) {
            @Override
            protected void run(ProgressIndicator indicator) throws SFException {
                indicator.setText("Logging in as " + account.getUsername() + " at " + account.getLoginUrl());
                new SFTestConnectionTask(account).run();
                indicator.setText("Reading the org's namespace prefix");
                try {
                    new SFClientApi(account).retrieveAndStoreOrgNamespacePrefix();
                } catch (ConnectionException e) {
                    // Wrapped so the failure leaves run as the SFException it declares.
                    throw new SFConnectionException(e);
                }
            }

            @Override
            protected void onSuccess() {
                // Reloads the form from the selected copy after the task finishes.
                showSelectedAccount();
                // An empty prefix is treated like none and shown as "(none)".
                String prefix = StringUtil.nullize(account.getNamespacePrefix());
                Messages.showMessageDialog(myMainPanel, "Connection successful. Namespace prefix: " + (prefix == null ? "(none)" : prefix),
                        "Test Connection", Messages.getInformationIcon());
            }
        }.runWithProgress();
    }

    private void showSelectedAccount() {
        SFAccount account = getSelectedCopy();
        myUpdatingFields = true;
        try {
            // With nothing selected every field is disabled and emptied.
            for (JTextComponent field : new JTextComponent[]{myNameField, myUsernameField, myPasswordField, myTokenField, myLoginUrlField, myNamespaceField}) {
                field.setEnabled(account != null);
            }
            myNameField.setText(account == null ? "" : account.getName());
            myUsernameField.setText(account == null ? "" : account.getUsername());
            myPasswordField.setText(account == null ? "" : account.getPassword());
            myTokenField.setText(account == null ? "" : account.getToken());
            myLoginUrlField.setText(account == null ? "" : account.getLoginUrl());
            myNamespaceField.setText(account == null ? "" : StringUtil.notNullize(account.getNamespacePrefix()));
        } finally {
            myUpdatingFields = false;
        }
    }

    private void storeFields() {
        SFAccount account = getSelectedCopy();
        // Skipped while showSelectedAccount fills the form: the first setText would otherwise
        // write the other fields, still holding the previous account's values, into the newly
        // selected copy.
        if (myUpdatingFields || account == null) return;
        account.setName(myNameField.getText().trim());
        account.setUsername(myUsernameField.getText().trim());
        account.setPassword(new String(myPasswordField.getPassword()));
        // A blank token is stored as null; the password is kept exactly as typed, even when empty
        // or padded with spaces.
        account.setToken(StringUtil.nullize(myTokenField.getText().trim()));
        account.setLoginUrl(myLoginUrlField.getText().trim());
        // Repaints so the list shows a renamed account at once.
        myAccountList.repaint();
    }

    @NotNull
    private String uniqueName(@NotNull String base) {
        Set<String> names = new HashSet<>();
        // The names are read from the model, so accounts added but not applied are counted.
        for (int i = 0; i < myListModel.size(); i++) names.add(myListModel.get(i).getName());
        String name = base;
        // Appends 2, 3 and so on until the name is free. Example: with "New account" and "New
        // account 2" present the result is "New account 3".
        for (int i = 2; names.contains(name); i++) name = base + " " + i;
        return name;
    }

    @NotNull
    private <T extends JTextComponent> T field(@NotNull String name, @NotNull T field) {
        field.setName(name);
        // Insert, remove and attribute changes all end in storeFields, so the selected copy
        // follows every keystroke.
        field.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                storeFields();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                storeFields();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                storeFields();
            }
        });
        return field;
    }

    @NotNull
    private static JButton button(@NotNull String text, @NotNull Runnable onClick) {
        JButton button = new JButton(text);
        button.addActionListener(e -> onClick.run());
        return button;
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row; only the field
     * stretches with the panel's width.
     */
    private static void addRow(@NotNull JPanel form, int row, @NotNull String label, @NotNull JComponent field) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.insets = new Insets(2, 2, 2, 2);
        c.anchor = GridBagConstraints.WEST;
        form.add(new JLabel(label), c);
        c.gridx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1;
        form.add(field, c);
    }

    /**
     * Compares all six values, including the namespace prefix, which the form cannot edit.
     */
    private static boolean sameValues(@NotNull SFAccount a, @NotNull SFAccount b) {
        return Objects.equals(a.getName(), b.getName()) && Objects.equals(a.getUsername(), b.getUsername())
                && Objects.equals(a.getPassword(), b.getPassword()) && Objects.equals(a.getToken(), b.getToken())
                && Objects.equals(a.getLoginUrl(), b.getLoginUrl()) && Objects.equals(a.getNamespacePrefix(), b.getNamespacePrefix());
    }

    /**
     * Copies all six values, so a copy and its original stay comparable through sameValues.
     */
    private static void copyValues(@NotNull SFAccount from, @NotNull SFAccount to) {
        to.setName(from.getName());
        to.setUsername(from.getUsername());
        to.setPassword(from.getPassword());
        to.setToken(from.getToken());
        to.setLoginUrl(from.getLoginUrl());
        to.setNamespacePrefix(from.getNamespacePrefix());
    }
}
