/*
 * The common contract of the runners GeneratorsHint creates: each exposes one run step.
 */
package com.norvadex.salesforce.generators.meta.runners;

public interface MetaGeneratorRunnable {
  void run();
}
