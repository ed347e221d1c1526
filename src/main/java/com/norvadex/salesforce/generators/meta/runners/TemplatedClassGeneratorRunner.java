/*
 * Post-processes templated Apex class metadata held in its own list. It reuses every check from
 * ClassGeneratorRunner, and its checkTypes adds nothing beyond the inherited constructor merge.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;

import java.util.ArrayList;
import java.util.List;

public class TemplatedClassGeneratorRunner extends ClassGeneratorRunner<MetaApexTemplatedClassImpl> implements MetaGeneratorRunnable {

  /**
   * Unlike the lists in the other runners, this one is per instance, not static.
   */
  List<MetaApexTemplatedClass> templatedClasses = new ArrayList<>();

  @Override
  public void run() {
    postProcess(MetaApexTemplatedClass.class, templatedClasses);
  }

  @Override
  protected void checkTypes() {
    super.checkTypes();

  }
}
