/*
 * A static registry. It holds the fixed list of built-in class XML files under the directory
 * MetaTypesIODevelopment reports, and the four generator runners. It also keeps a shared list of
 * types that callers append to.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.norvadex.salesforce.client.impl.MetaTypesIODevelopment;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class GeneratorsHint {

  /**
   * Grows only through addAllTypes; getTypes returns this live list, so every caller sees and can
   * change the same instance.
   */
  private static List<MetaApexType> myTypes = new ArrayList<>();

  private final static File[] BUILT_IN_CLASSES_FILES;
  private final static MetaGeneratorRunnable[] META_GENERATOR_RUNNERS;

  static {
    String builtinDirPath = MetaTypesIODevelopment.getBuiltInClassesDirPath();
    // Each runner's checkTypes walks these files in exactly this order.
    BUILT_IN_CLASSES_FILES = new File[]{
        new File(builtinDirPath + "/api/sf.builtin.classes.api.0.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.19.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.30.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.31.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.32.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.33.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.35.0.xml"),
        new File(builtinDirPath + "/api/sf.builtin.classes.api.40.0.xml")
    };
    // Built once when the class loads; getMetaGeneratorRunners returns this same array rather than
    // a copy, so callers share these runner instances and the static lists they fill.
    META_GENERATOR_RUNNERS = new MetaGeneratorRunnable[]{
        new ClassGeneratorRunner<>(),
        new TemplatedClassGeneratorRunner(),
        new EnumGeneratorRunner(),
        new InterfaceGeneratorRunner()
    };
  }

  public static MetaGeneratorRunnable[] getMetaGeneratorRunners() {
    return META_GENERATOR_RUNNERS;
  }

  public static File[] getBuiltinclassesFiles() {
    return BUILT_IN_CLASSES_FILES;
  }

  public static List<MetaApexType> getTypes() {
    return myTypes;
  }

  public static void addAllTypes(@NotNull List<? extends MetaApexType> types) {
    myTypes.addAll(types);
  }
}
