/*
 * Post-processes Apex enum metadata kept in a static list. After the inherited type checks, it
 * reads each built-in class file and filters the result with cleanupFromOtherTypes. Any literal
 * the file's enum has but the matching known enum lacks, compared by name, is appended and
 * printed. Namespace prefix checking is turned off by an empty override.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ObjectUtils;
import com.norvadex.salesforce.impl.meta.MetaApexEnumImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexLiteralImpl;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.components.MetaApexLiteral;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EnumGeneratorRunner extends BaseGenerator<MetaApexEnum> implements MetaGeneratorRunnable {

  private static List<MetaApexEnum> myEnums = new ArrayList<>();

  @Override
  public void run() {
    postProcess(MetaApexEnum.class, myEnums);
  }

  @Override
  protected void checkNamespacePrefix(List types) {
    // Namespace prefixes are not checked for enums.
  }

  @Override
  protected void checkTypes() {
    super.checkTypes();
    for (File builtInClassesFile : GeneratorsHint.getBuiltinclassesFiles()) {
      List<MetaApexEnum> typesFromFile = readAllTypesFromFile(builtInClassesFile);
      cleanupFromOtherTypes(typesFromFile);
      checkLostEnumLiterals(typesFromFile);
    }
  }

  // Adds literals found in the built-in class files that the known enums are missing.
  private void checkLostEnumLiterals(List<MetaApexEnum> enums) {
    for (MetaApexEnum type : enums) {
      // tryCast gives null when no known enum is found or the one found is not a MetaApexEnumImpl,
      // and such enums are skipped.
      MetaApexEnumImpl myEnum = ObjectUtils.tryCast(getType(myEnums, type.getName(), getNamespace(type)), MetaApexEnumImpl.class);
      if (myEnum == null) continue;
      type.getLiterals().stream()
          .filter(literal -> !containsLiteral(myEnum, literal))
          .forEach(literal -> addLiteral(myEnum, literal));
    }
  }

  private void addLiteral(@NotNull MetaApexEnumImpl myEnum, @NotNull MetaApexLiteral literal) {
    // Only the literal's name is carried over, into a new literal object.
    myEnum.addLiteral(new MetaApexLiteralImpl(literal.getName()));
    setType(myEnum);
    System.out.println(MetaApexEnum.class.getSimpleName() + " generator. Add literal: " + literal.getName() + " to " + myEnum.getNamespaceString() + "." + myEnum.getName() + " Enum.");
  }

  private static boolean containsLiteral(MetaApexEnum myEnum, MetaApexLiteral literal) {
    // Presence is exact, case-sensitive name equality; StringUtil.equals also counts two null
    // names as equal.
    return myEnum.getLiterals().stream().anyMatch(next -> StringUtil.equals(next.getName(), literal.getName()));
  }

}
