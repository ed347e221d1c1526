/*
 * Points the shared functions-holder logic at the bundled Visualforce function definitions file
 * and names the class that exposes those functions.
 */
package com.norvadex.visualforce.resolve;

import com.norvadex.salesforce.client.impl.NewFullMetaManager;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class VisualforceFunctionsHolder extends FunctionsHolderBase {

  public VisualforceFunctionsHolder(@NotNull NewFullMetaManager fullMetaManager) {
    super(fullMetaManager);
  }

  @Override
  protected URL getHolderFile() {
    // Class.getResource returns null if this resource is absent from the classpath.
    return VisualforceFunctionsHolder.class.getResource("/functions/visualforce-functions.xml");
  }

  @Override
  protected String  getHolderClassName() {
    return "VisualforceExpressionFunctions";
  }
}
