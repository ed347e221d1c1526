package com.norvadex.apex.ide.project.auth;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of the account combo box; NO_ACCOUNT stands for "no account chosen".
 */
public class AccountItem {
    public static final AccountItem NO_ACCOUNT = new AccountItem(SFAccount.NO_ACCOUNT);

    private final SFAccount myAccount;

    /**
     * Items have no equals of their own, so two items for the same account are still told apart by
     * identity.
     */
    public AccountItem(@NotNull SFAccount account) {
        myAccount = account;
    }

    @NotNull
    public SFAccount getAccount() {
        return myAccount;
    }

    /**
     * The combo box shows the account's name, so NO_ACCOUNT shows as "<no account>".
     */
    @Override
    public String toString() {
        return myAccount.getName();
    }
}
