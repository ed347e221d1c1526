/*
 * Abstract project-level source of Salesforce login settings, fetched through the project's
 * service manager. SFConnectionBuilder reads it and compares its values against its own copies to
 * decide when to log in again.
 */
package com.norvadex.salesforce.cloud.authentication;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.ide.project.auth.SFCredentialsServiceImpl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFCredentialsService {
   @NotNull
   public static SFCredentialsService getInstance(Project project) {
      return ServiceManager.getService(project, SFCredentialsService.class);
   }

   @NotNull
   public static SFCredentialsServiceImpl getImplInstance(@NotNull Project project) {
      // Throws ClassCastException if the registered service is not an SFCredentialsServiceImpl.
      return (SFCredentialsServiceImpl)getInstance(project);
   }

   public boolean isReady() {
      // A null or empty username, password or login URL makes this false; the token and namespace
      // prefix are not required.
      return isNotEmpty(this.getUsername()) && isNotEmpty(this.getPassword()) && isNotEmpty(this.getLoginUrl());
   }

   public abstract String getUsername();

   public abstract String getPassword();

   @Nullable
   public abstract String getToken();

   public abstract String getLoginUrl();

   @Nullable
   public abstract String getNamespacePrefix();

   public abstract void setNamespacePrefix(String namespacePrefix);

   private static boolean isNotEmpty(@Nullable String cs) {
      return StringUtil.isNotEmpty(cs);
   }

}
