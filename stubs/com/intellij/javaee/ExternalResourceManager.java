// Stand-in for IntelliJ Platform's ExternalResourceManager (not in the core jar): answers from the resources the
// com.intellij.standardResourceProvider extensions register.
package com.intellij.javaee;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.net.URL;

public class ExternalResourceManager {
  public static final ExtensionPointName<StandardResourceProvider> STANDARD_PROVIDER_EP =
    ExtensionPointName.create("com.intellij.standardResourceProvider");

  @NotNull
  public static ExternalResourceManager getInstance() {
    // New on each call here; the platform returns its one application-wide service.
    return new ExternalResourceManager();
  }

  /** The URL of the resource registered for the namespace or schema URL, or null when none is. */
  @Nullable
  public String getResourceLocation(@NotNull String url, @Nullable Project project) {
    if (!Extensions.getRootArea().hasExtensionPoint(STANDARD_PROVIDER_EP.getName())) return null;
    String[] result = new String[1];
    for (StandardResourceProvider provider : STANDARD_PROVIDER_EP.getExtensionList()) {
      provider.registerResources((resource, fileName, klass) -> {
        if (result[0] == null && resource.equals(url)) {
          URL found = (klass != null ? klass : ExternalResourceManager.class).getResource(fileName);
          if (found != null) result[0] = found.toExternalForm();
        }
      });
    }
    return result[0];
  }
}
