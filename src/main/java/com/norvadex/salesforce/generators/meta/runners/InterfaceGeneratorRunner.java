/*
 * Post-processes Apex interface metadata held in a static list through the inherited postProcess.
 * Both overrides only delegate to the superclass and add no checks of their own.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.norvadex.salesforce.meta.apex.MetaApexInterface;

import java.util.ArrayList;
import java.util.List;

public class InterfaceGeneratorRunner extends BaseGeneratorWithCheckMethods<MetaApexInterface> implements MetaGeneratorRunnable {

  private static List<MetaApexInterface> interfaces = new ArrayList<>();

  @Override
  public void run() {
    postProcess(MetaApexInterface.class, interfaces);
  }

  @Override
  protected void checkNamespacePrefix(List<MetaApexInterface> types) {
    super.checkNamespacePrefix(types);
  }

  @Override
  protected void checkTypes() {
    super.checkTypes();
  }
}
