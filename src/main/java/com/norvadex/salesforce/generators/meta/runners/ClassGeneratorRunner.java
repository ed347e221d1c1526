/*
 * Post-processes Apex class metadata kept in a static list by passing it, with the MetaApexClass
 * type, to the inherited postProcess. Two overrides add checks on top of the base ones. The first
 * corrects namespace prefixes in constructor parameter types and property types. The second reads
 * every built-in class file and copies into each matching known class any constructor it lacks. A
 * class matches when both its name and its namespace are the same, and each added constructor is
 * printed to standard output.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexConstructorImpl;
import com.norvadex.salesforce.impl.meta.components.MetaApexPropertyImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.components.MetaApexConstructor;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ClassGeneratorRunner<T extends MetaApexClassImpl> extends BaseGeneratorWithCheckMethods<MetaApexClass> implements MetaGeneratorRunnable {

  /**
   * Static, so every instance shares it. checkLostConstructors looks classes up here even when it
   * runs inside a TemplatedClassGeneratorRunner.
   */
  private static List<MetaApexClass> classes = new ArrayList<>();

  @Override
  public void run() {
    postProcess(MetaApexClass.class, classes);
  }

  @Override
  protected void checkNamespacePrefix(List<MetaApexClass> types) {
    super.checkNamespacePrefix(types);
    for (MetaApexClass clazz : types) {
      List<MetaApexConstructor> constructors = clazz.getConstructors();
      for (MetaApexConstructor constructor : constructors) {
        checkNamespacePrefixForParameters(constructor.getParameters());
      }
      List<MetaApexProperty> properties = clazz.getProperties();
      for (MetaApexProperty property : properties) {
        String propertyTypeName = property.getTypeString();
        String newPropertyTypeName = getValidTypeName(propertyTypeName);
        // Only properties whose type name getValidTypeName changes are rebuilt; when it returns an
        // equal string, the property object is left as it is.
        if (!StringUtil.equals(propertyTypeName, newPropertyTypeName)) {
          // The property is replaced rather than changed, keeping its name, modifiers and doc file
          // name; set keeps the list's size while the for-each walks it.
          properties.set(properties.indexOf(property), new MetaApexPropertyImpl(property.getName(), newPropertyTypeName, getModifiers(property)).setDocFileName(property.getDocFileName()));
        }
      }
    }
  }


  @Override
  protected void checkTypes() {
    super.checkTypes();

    // Files are handled in the order GeneratorsHint lists them, so a constructor added from an
    // earlier file counts as present when later files are checked.
    for (File builtInClassesFile : GeneratorsHint.getBuiltinclassesFiles()) {
      List<MetaApexClass> typesFromFile = readAllTypesFromFile(builtInClassesFile);
      cleanupFromOtherTypes(typesFromFile);
      checkLostConstructors(typesFromFile);
    }
  }

  // Adds constructors found in the built-in class files that the known classes are missing.
  private void checkLostConstructors(List<MetaApexClass> types) {
    for (MetaApexClass next : types) {
      // Unchecked cast to T; a class from the file with no known counterpart of the same name and
      // namespace is skipped.
      T myClass = (T) getType(classes, next.getName(), getNamespace(next));
      if (myClass == null) continue;
      checkLostConstructors(myClass, (T) next);
    }
  }

  /**
   * Each constructor of the file's class that is not already present is added to the known class.
   */
  private void checkLostConstructors(@NotNull T myClass, @NotNull T nextClass) {
    nextClass.getConstructors().stream()
             .filter(constructor -> !containsConstructor(myClass, constructor))
             .forEach(constructor -> addConstructor(myClass, constructor));
  }

  private void addConstructor(@NotNull T myClass, @NotNull MetaApexConstructor constructor) {
    MetaApexConstructorImpl newConstructor = new MetaApexConstructorImpl(constructor.getName(), getModifiers(constructor), constructor.getParameters());
    myClass.addConstructor(newConstructor);
    // Runs after every addition, so a class that gains two constructors goes through setType
    // twice.
    setType(myClass);
    System.out.println(MetaApexClass.class.getSimpleName() + " generator. Add constructor to " + myClass.getNamespaceString() + "." + myClass.getName() + " class with parameters:");
    for (MetaApexParameter parameter : constructor.getParameters()) {
      System.out.println("\t- " + parameter.getName() + " type: " + parameter.getTypeString());
    }
  }

  private boolean containsConstructor(@NotNull T myClass, @NotNull MetaApexConstructor constructor) {
    // Constructors are compared only by the lists getTypesFromParameters returns, position by
    // position through List.equals; parameter names play no part, so (String a, Integer b) matches
    // (String x, Integer y) but not (Integer, String).
    List<String> constructorParameters = getTypesFromParameters(constructor.getParameters());
    for (MetaApexConstructor next : myClass.getConstructors()) {
      List<String> nextParameters = getTypesFromParameters(next.getParameters());
      if (constructorParameters.isEmpty() && nextParameters.isEmpty())
        return true;
      if (constructorParameters.equals(nextParameters))
          return true;
    }
    return false;
  }
}
