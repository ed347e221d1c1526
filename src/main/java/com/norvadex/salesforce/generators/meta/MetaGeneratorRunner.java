/*
 * Drives meta generation: runs each runner from GeneratorsHint, then reads back the collected
 * types and, unless in unit-test mode, serializes them to the generated built-in classes XML file.
 */
package com.norvadex.salesforce.generators.meta;

import com.norvadex.salesforce.client.impl.MetaTypesIODevelopment;
import com.norvadex.salesforce.generators.meta.runners.GeneratorsHint;
import com.norvadex.salesforce.generators.meta.runners.MetaGeneratorRunnable;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class MetaGeneratorRunner {

  public static void main(String[] args) throws IOException {
    run(false);
  }

  public static List<MetaApexType> run(boolean isUnitTestMode) {
    // Runners go first so that GeneratorsHint.getTypes below sees the types they produced.
    Arrays.stream(GeneratorsHint.getMetaGeneratorRunners()).forEach(MetaGeneratorRunnable::run);

    var generatedFile = MetaTypesIODevelopment.getBuiltInClassesGeneratedXml();
    var types = GeneratorsHint.getTypes();

    // Unit-test mode only returns the types; an IO failure while writing is printed and the types
    // are still returned.
    if (!isUnitTestMode) {
      try {
        System.out.println("Serialize MetaApexTypes to file: " + generatedFile.getName());
        new MetaTypesIODevelopment(generatedFile).serialize(types);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    return types;
  }
}
