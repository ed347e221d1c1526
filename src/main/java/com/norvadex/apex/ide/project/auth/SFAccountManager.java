package com.norvadex.apex.ide.project.auth;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.util.xmlb.annotations.XCollection;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Salesforce accounts known to the IDE, shared by all projects.
 */
@State(name = "SalesForce.accounts", storages = @Storage(file = "sf-accounts.xml"))
public class SFAccountManager implements PersistentStateComponent<SFAccountManager.AccountsState> {

  private final List<SFAccount> myAccounts = new ArrayList<>();

  @NotNull
  public static SFAccountManager getInstance() {
    return ServiceManager.getService(SFAccountManager.class);
  }

  @NotNull
  public List<SFAccount> getAccounts() {
    return new ArrayList<>(myAccounts);
  }

  /**
   * The account of that name, or null for a null or unknown name.
   */
  @Nullable
  public SFAccount findByName(@Nullable String name) {
    if (name == null) return null;
    for (SFAccount account : myAccounts) {
      if (name.equals(account.getName())) return account;
    }
    return null;
  }

  @NotNull
  @Override
  public AccountsState getState() {
    AccountsState state = new AccountsState();
    state.accounts.addAll(myAccounts);
    return state;
  }

  @Override
  public void loadState(@NotNull AccountsState state) {
    myAccounts.clear();
    myAccounts.addAll(state.accounts);
  }

  public static class AccountsState {
    @XCollection(elementTypes = SFAccount.class)
    public List<SFAccount> accounts = new ArrayList<>();
  }
}
