package com.norvadex.apex.ide.project.auth;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows an account, or an AccountItem of the account combo box, by its name and icon.
 */
public class SFAccountListRenderer extends DefaultListCellRenderer {
    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Super sets the selection colours and the toString text. Accounts and combo box items
        // then get their name and icon; any other value keeps the default text.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        SFAccount account = value instanceof AccountItem ? ((AccountItem) value).getAccount() : value instanceof SFAccount ? (SFAccount) value : null;
        if (account != null) {
            setText(account.getName());
            setIcon(account.getIcon());
        }
        return this;
    }
}
