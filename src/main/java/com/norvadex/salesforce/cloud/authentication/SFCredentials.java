/*
 * Holds the login settings for one org: username, password, security token, namespace prefix and
 * login URL. The plain username, password and token getters are marked transient, so XML
 * serialization stores these three only through the encoded getters under the username, password
 * and token tags. The matching encoded setters decode the stored values back into the plain
 * fields. isReady and the service accessors come from the abstract parent.
 */
package com.norvadex.salesforce.cloud.authentication;

import com.intellij.openapi.util.PasswordUtil;
import com.intellij.util.xmlb.annotations.Tag;
import com.intellij.util.xmlb.annotations.Transient;
import com.norvadex.apex.ide.project.auth.SFOrganizationType;

import org.jetbrains.annotations.Nullable;

public class SFCredentials extends SFCredentialsService {
   private String myUsername;
   private String myPassword;
   private String myToken;
   private String myNamespacePrefix;
   /**
    * New instances start with the production/development login URL until setLoginUrl replaces it.
    */
   private String myLoginUrl = SFOrganizationType.PRODUCTION_DEVELOPMENT.getLoginUrl();

   @Transient
   public String getUsername() {
      return this.myUsername;
   }

   @Transient
   public String getPassword() {
      return this.myPassword;
   }

   /**
    * Null means no security token; SFConnectionBuilder then sends the password alone.
    */
   @Transient
   @Nullable
   public String getToken() {
      return this.myToken;
   }

   public String getLoginUrl() {
      return this.myLoginUrl;
   }

   @Tag("namespacePrefix")
   @Nullable
   public String getNamespacePrefix() {
      return this.myNamespacePrefix;
   }

   @Tag("username")
   public String getEncodedUsername() {
      return PasswordUtil.encodePassword(this.myUsername);
   }

   @Tag("password")
   public String getEncodedPassword() {
      return PasswordUtil.encodePassword(this.myPassword);
   }

   @Tag("token")
   public String getEncodedToken() {
      return PasswordUtil.encodePassword(this.myToken);
   }

   public void setUsername(String username) {
      this.myUsername = username;
   }

   public void setPassword(String password) {
      this.myPassword = password;
   }

   public void setToken(String token) {
      this.myToken = token;
   }

   public void setLoginUrl(String loginUrl) {
      this.myLoginUrl = loginUrl;
   }

   public void setNamespacePrefix(String namespacePrefix) {
      this.myNamespacePrefix = namespacePrefix;
   }

   public void setEncodedUsername(String encodedUsername) {
      this.myUsername = PasswordUtil.decodePassword(encodedUsername);
   }

   public void setEncodedPassword(String encodedPassword) {
      this.myPassword = PasswordUtil.decodePassword(encodedPassword);
   }

   public void setEncodedToken(String encodedToken) {
      this.myToken = PasswordUtil.decodePassword(encodedToken);
   }
}
