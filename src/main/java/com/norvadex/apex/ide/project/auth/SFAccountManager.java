/*
 * Keeps the IDE-wide list of Salesforce accounts and persists it through the platform's state
 * storage. Since SFAccount marks its password and token transient, getState writes those secrets
 * to PasswordSafe under the account's name each time state is saved, and loadState reads them back
 * into the restored accounts. Secrets are therefore keyed by name: an account's name is how its
 * password and token are found again.
 */
package com.norvadex.apex.ide.project.auth;

import com.intellij.credentialStore.CredentialAttributes;
import com.intellij.credentialStore.Credentials;
import com.intellij.ide.passwordSafe.PasswordSafe;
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
 * The Salesforce accounts known to the IDE, shared by all projects. Passwords and security tokens are kept
 * in the IDE's password store, the rest in sf-accounts.xml.
 */
@State(name = "SalesForce.accounts", storages = @Storage(file = "sf-accounts.xml"))
public class SFAccountManager implements PersistentStateComponent<SFAccountManager.AccountsState> {

  /**
   * Kind labels that give each account two separate password-store entries, one for the password
   * and one for the token.
   */
  private static final String PASSWORD = "password";
  private static final String TOKEN = "token";

  private final List<SFAccount> myAccounts = new ArrayList<>();

  @NotNull
  public static SFAccountManager getInstance() {
    return ServiceManager.getService(SFAccountManager.class);
  }

  @NotNull
  public List<SFAccount> getAccounts() {
    // A new list on each call, so changing it does not change the manager's list; the accounts in
    // it are the manager's own objects.
    return new ArrayList<>(myAccounts);
  }

  /**
   * Replaces the known accounts, in the given order.
   */
  public void setAccounts(@NotNull List<SFAccount> accounts) {
    // Each current account with no equal account in the new list, compared by name, has its stored
    // password and token removed.
    for (SFAccount account : myAccounts) {
      if (!accounts.contains(account)) storeSecrets(account.getName(), null, null);
    }
    myAccounts.clear();
    myAccounts.addAll(accounts);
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
    // Saving the state also writes every account's secrets; a null password or token removes that
    // entry.
    for (SFAccount account : myAccounts) {
      storeSecrets(account.getName(), account.getPassword(), account.getToken());
    }
    return state;
  }

  @Override
  public void loadState(@NotNull AccountsState state) {
    myAccounts.clear();
    myAccounts.addAll(state.accounts);
    for (SFAccount account : myAccounts) {
      // The restored accounts carry no secrets from the file, so each is read back under the
      // account's name.
      account.setPassword(secret(account.getName(), PASSWORD));
      account.setToken(secret(account.getName(), TOKEN));
    }
  }

  private static void storeSecrets(String accountName, @Nullable String password, @Nullable String token) {
    PasswordSafe.getInstance().set(attributes(accountName, PASSWORD), password == null ? null : new Credentials(accountName, password));
    PasswordSafe.getInstance().set(attributes(accountName, TOKEN), token == null ? null : new Credentials(accountName, token));
  }

  @Nullable
  private static String secret(String accountName, String kind) {
    Credentials credentials = PasswordSafe.getInstance().get(attributes(accountName, kind));
    return credentials == null ? null : credentials.getPasswordAsString();
  }

  @NotNull
  private static CredentialAttributes attributes(String accountName, String kind) {
    // The service name joins the account name and the kind, so "Dev" gets separate entries for
    // "Salesforce account Dev password" and "Salesforce account Dev token".
    return new CredentialAttributes("Salesforce account " + accountName + " " + kind, accountName);
  }

  public static class AccountsState {
    @XCollection(elementTypes = SFAccount.class)
    public List<SFAccount> accounts = new ArrayList<>();
  }
}
