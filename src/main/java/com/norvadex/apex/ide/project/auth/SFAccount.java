package com.norvadex.apex.ide.project.auth;

import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import icons.ApexGrammarIcons;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A named set of Salesforce credentials: user, password, security token, login URL and the org's
 * namespace prefix. Accounts are kept by SFAccountManager; a project refers to one by name.
 */
@Tag("account")
public class SFAccount extends SFCredentialsService {

  /**
   * Stands for "no account chosen"; its credentials are empty, so it is never ready.
   */
  public static final SFAccount NO_ACCOUNT = new SFAccount("<no account>");

  private String myName;
  private String myUsername;
  private String myPassword;
  private String myToken;
  private String myLoginUrl;
  private String myNamespacePrefix;

  /**
   * Used by the settings serializer, which creates an empty account and then fills in its fields.
   */
  public SFAccount() {
  }

  public SFAccount(@NotNull String name) {
    myName = name;
  }

  public String getName() {
    return myName;
  }

  public void setName(String name) {
    myName = name;
  }

  @Override
  public String getUsername() {
    return myUsername;
  }

  public void setUsername(String username) {
    myUsername = username;
  }

  // Kept in the password store by SFAccountManager, not with the settings.
  @Transient
  @Override
  public String getPassword() {
    return myPassword;
  }

  public void setPassword(String password) {
    myPassword = password;
  }

  // Kept in the password store by SFAccountManager, not with the settings.
  @Transient
  @Override
  public String getToken() {
    return myToken;
  }

  public void setToken(String token) {
    myToken = token;
  }

  @Override
  public String getLoginUrl() {
    return myLoginUrl;
  }

  public void setLoginUrl(String loginUrl) {
    myLoginUrl = loginUrl;
  }

  @Override
  @Nullable
  public String getNamespacePrefix() {
    return myNamespacePrefix;
  }

  @Override
  public void setNamespacePrefix(String namespacePrefix) {
    myNamespacePrefix = namespacePrefix;
  }

  @NotNull
  public Icon getIcon() {
    // Compared by identity, so an account that only shares NO_ACCOUNT's name still gets the
    // ordinary account icon.
    return this == NO_ACCOUNT ? ApexGrammarIcons.No_account : ApexGrammarIcons.Account_icon;
  }

  /**
   * Accounts are told apart by name.
   */
  @Override
  public boolean equals(Object o) {
    return this == o || o instanceof SFAccount && Objects.equals(myName, ((SFAccount) o).myName);
  }

  @Override
  public int hashCode() {
    // Two unnamed accounts are equal. The hash follows the name, so setName on an account held in
    // a hash set or used as a map key loses it there.
    return Objects.hashCode(myName);
  }

  @Override
  public String toString() {
    // An unnamed account shows as "null".
    return String.valueOf(myName);
  }
}
