/*
 * Extends the base generator for kinds that carry methods. After the base merges missing types, it
 * also copies into each matching myTypes entry any method a built-in classes file has that the
 * entry lacks, skipping malformed names. Its namespace hook qualifies parameter and return type
 * names of every method in place.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexInterfaceImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexMethodImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaApexWithMethods;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class BaseGeneratorWithCheckMethods<T extends MetaApexType & MetaApexWithMethods> extends BaseGenerator<T> {

  @Override
  protected void checkTypes() {
    // The base merge runs first so types added there are present when methods are matched against
    // myTypes.
    super.checkTypes();
    for (File builtInClassesFile : GeneratorsHint.getBuiltinclassesFiles()) {
      List<T> typesFromFile = readAllTypesFromFile(builtInClassesFile);
      cleanupFromOtherTypes(typesFromFile);

      checkLostMethods(typesFromFile);
    }
  }

  @Override
  protected void checkNamespacePrefix(List<T> types) {
    for (T type : types) {
      List<MetaApexMethod> methods = type.getMethods();

      for (MetaApexMethod method : methods) {
        // Parameters are fixed in place first, so the rebuilt method below reuses the already
        // qualified list.
        checkNamespacePrefixForParameters(method.getParameters());

        var methodType = method.getReturnTypeString();
        var newMethodType = getValidTypeName(methodType);

        if (!StringUtil.equals(methodType, newMethodType)) {
          // set keeps the list size, so the loop can go on; the rebuilt method keeps name,
          // modifiers, parameters and doc file name with the qualified return type.
          methods.set(methods.indexOf(method), new MetaApexMethodImpl(method.getName(),
              getModifiers(method),
              method.getParameters(),
              newMethodType).setDocFileName(method.getDocFileName()));
        }
      }
    }
  }

  private void checkLostMethods(List<T> types) {
    for (T next : types) {
      // Types with no myTypes entry of the same name and namespace are skipped.
      T myType = getType(myTypes, next.getName(), getNamespace(next));

      if (myType == null) {
        continue;
      }

      for (MetaApexMethod method : next.getMethods()) {
        if (!containsMethod(myType, method) && !methodNameHaveProblems(method)) {
          addMethod(myType, method);
        }
      }
    }
  }

  /**
   * A method counts as present when a method of myType has the same name and the same parameter
   * type strings in order; for example foo(String) does not match foo(Integer).
   */
  private boolean containsMethod(@NotNull T myType, @NotNull MetaApexMethod method) {
    List<String> methodParametersTypes = getTypesFromParameters(method.getParameters());

    for (MetaApexMethod next : myType.getMethods()) {
      if (StringUtil.equals(next.getName(), method.getName())) {
        //зависимость методов должна быть в параметрах или в имени
        List<String> nextParametersTypes = getTypesFromParameters(next.getParameters());

        if (methodParametersTypes.isEmpty() && nextParametersTypes.isEmpty() && StringUtil.equals(method.getName(), next.getName())) {
          return true;
        }
        else if (nextParametersTypes.equals(methodParametersTypes)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Null names and names containing angle brackets, dots or parentheses are never added.
   */
  private static boolean methodNameHaveProblems(@NotNull MetaApexMethod method) {
    String methodName = method.getName();

    if (methodName == null) {
      return true;
    }
    else if (methodName.contains("<") || methodName.contains(">")) {
      return true;
    }
    else if (methodName.contains(".")) {
      return true;
    }
    else if (methodName.contains("(") || methodName.contains(")")) {
      return true;
    }

    return false;
  }

  /**
   * Builds a copy of the method and adds it through the implementation class chosen by myClazz.
   */
  private void addMethod(@NotNull T myType, @NotNull MetaApexMethod method) {
    var newMethod = new MetaApexMethodImpl(method.getName(), getModifiers(method), method.getParameters(), method.getReturnTypeString());

    if (myClazz == MetaApexClass.class) {
      ((MetaApexClassImpl) myType).addMethod(newMethod);
    }
    else if (myClazz == MetaApexInterface.class) {
      ((MetaApexInterfaceImpl) myType).addMethod(newMethod);
    }
    else if (myClazz == MetaApexTemplatedClassImpl.class) {
      ((MetaApexTemplatedClassImpl) myType).addMethod(newMethod);
    }

    // Writes myType back into myTypes by name and namespace, then logs the method with its
    // parameters.
    setType(myType);
    System.out.print(myClazz.getSimpleName() + " generator. Add method " + newMethod.getName() + " to "
        + ((MetaApexTypeBase) myType).getNamespaceString() + "." +  myType.getName());

    if (newMethod.getParameters().isEmpty()) {
      System.out.println();
    }
    else {
      System.out.println(" with parameters:");
      for (MetaApexParameter parameter : newMethod.getParameters()) {
        System.out.println("\t- " + parameter.getName() + " type: " + parameter.getTypeString());
      }
    }
  }
}
