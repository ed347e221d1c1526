/*
 * Shared base for generators that gather built-in Apex types of one meta kind. postProcess takes
 * the generator's types, appends those from the stable API XML, copies them into myTypes filtered
 * to the requested kind, merges in types found only in the built-in classes files, lets the
 * subclass qualify type names with namespace prefixes, and registers the result with
 * GeneratorsHint. Name qualification resolves bare, dotted, array and templated names against
 * allTypes, so postProcess must set allTypes and myClazz before any lookup or filtering.
 */
package com.norvadex.salesforce.generators.meta.runners;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.MetaTypesIODevelopment;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.components.MetaApexParameterImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.MetaTypedElement;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;
import com.norvadex.salesforce.meta.apex.components.MetaApexParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base generator reads all types from the .xml files.
 */
public abstract class BaseGenerator<T extends MetaApexType> {

  /**
   * Fixed API XML whose types are added to every generator's input before filtering.
   */
  static final File STABLE_XML = new File(MetaTypesIODevelopment.getBuiltInClassesDirPath() + "/api/sf.builtin.classes.api.34.0.xml");

  /**
   * Kind kept by cleanupFromOtherTypes; null until postProcess sets it.
   */
  protected Class<? extends MetaApexType> myClazz;
  /**
   * Unfiltered pool used for name lookups, so namespace resolution can find types of any kind, not
   * only myClazz.
   */
  protected List<T> allTypes = new ArrayList<>();
  /**
   * Filtered list that is checked, corrected in place and finally registered.
   */
  protected List<T> myTypes = new ArrayList<>();

  protected void postProcess(@NotNull Class<? extends MetaApexType> clazz, List<? extends MetaApexType> types) {
    myClazz = clazz;
    // The caller's list object itself is kept and then extended with the stable-file types, so the
    // caller sees those additions.
    allTypes = (List<T>) types;
    addTypesFromStableFile(allTypes);
    myTypes.addAll(allTypes);
    // Filtering only the copy leaves allTypes holding every kind for later lookups.
    cleanupFromOtherTypes(myTypes);

    // Merging runs before namespace fixing so types added from other files get their names
    // qualified too.
    checkTypes();
    checkNamespacePrefix(myTypes);

    GeneratorsHint.addAllTypes(myTypes);
  }

  /**
   * If method/parameter of one built-in type uses in another without namespace prefix we need to fix this.
   */
  protected abstract void checkNamespacePrefix(List<T> types);

  /**
   * For each built-in classes file, reads its types, filters them to myClazz and appends to
   * myTypes those whose name and namespace pair is not already there.
   */
  protected void checkTypes() {
    for (File builtInClassesFile : GeneratorsHint.getBuiltinclassesFiles()) {
      List<T> typesFromFile = readAllTypesFromFile(builtInClassesFile);
      cleanupFromOtherTypes(typesFromFile);

      checkLostTypes(typesFromFile);
    }
  }

  private void checkLostTypes(List<T> types) {
    types.stream()
        .filter(type -> !isFoundTypeInMyTypes(type))
        .forEach(type -> {
          myTypes.add(type);
          System.out.println("Added new type: " + type);
        });
  }

  private boolean isFoundTypeInMyTypes(T type) {
    String typeName = type.getName();
    String typeNamespace = getNamespace(type);

    return myTypes.stream()
        .anyMatch(t -> StringUtil.equals(typeName, t.getName()) && StringUtil.equals(typeNamespace, getNamespace(t)));
  }

  /**
   * Casts to MetaApexTypeBase, so every type handled here must be that implementation.
   */
  public static String getNamespace(@NotNull MetaApexType type) {
    return ((MetaApexTypeBase) type).getNamespaceString();
  }

  protected static List<String> getModifiers(@NotNull MetaApexMember member) {
    return member.getModifiers()
        .stream()
        .map(MetaApexModifier::getText)
        .collect(Collectors.toList());
  }

  protected static List<String> getTypesFromParameters(List<MetaApexParameter> parameters) {
    return parameters.stream()
        .map(MetaTypedElement::getTypeString)
        .collect(Collectors.toList());
  }

  /**
   * Read all types of the file as simple MetaApexType.
   */
  protected List<T> readAllTypesFromFile(@NotNull File builtInClassesFile) {
    // Types are cast without checking their kind; callers filter afterwards with
    // cleanupFromOtherTypes.
    List<T> result = new ArrayList<>();

    for (MetaApexType type : new MetaTypesIODevelopment(builtInClassesFile).readTypes()) {
      result.add((T) type);
    }

    return result;
  }

  private void addTypesFromStableFile(List<T> types) {
    types.addAll(readAllTypesFromFile(STABLE_XML));
  }

  /**
   * Keeps only types of this.myClazz; templated classes are dropped when myClazz is MetaApexClass.
   */
  protected void cleanupFromOtherTypes(List<T> types) {
    // With myClazz MetaApexClass, a plain class stays, while a templated class and an interface
    // are removed; with any other kind only instances of it stay.
    types.removeIf(type -> !myClazz.isInstance(type) || (myClazz == MetaApexClass.class && type instanceof MetaApexTemplatedClass));
  }

  /**
   * Returns the first name match in list order; a null namespace matches any namespace, and null
   * is returned when nothing matches.
   */
  protected T getType(List<T> types, @NotNull String typeName, @Nullable String typeNamespace) {
    return types.stream()
        .filter(t -> StringUtil.equals(typeName, t.getName()))
        .filter(t -> typeNamespace == null || StringUtil.equals(typeNamespace, getNamespace(t)))
        .findFirst()
        .orElse(null);
  }

  /**
   * Replaces each myTypes entry with the same name and namespace by type; indexOf locates the
   * entry being replaced.
   */
  protected void setType(T type) {
    myTypes.stream()
        .filter(t -> StringUtil.equals(type.getName(), t.getName()) && StringUtil.equals(getNamespace(type), getNamespace(t)))
        .forEach(t -> {
          MetaApexType set = myTypes.set(myTypes.indexOf(t), type);
        });
  }

  /**
   * Rewrites parameters in place with qualified type names, keeping each parameter's name.
   */
  protected void checkNamespacePrefixForParameters(List<MetaApexParameter> parameters) {
    for (MetaApexParameter parameter : parameters) {
      var parameterTypeName = parameter.getTypeString();

      // A parameter with a null type string ends the loop, so later parameters keep their names
      // unchanged.
      if (parameterTypeName == null) return;

      var validTypeName = getValidTypeName(parameterTypeName);
      if (!StringUtil.equals(parameterTypeName, validTypeName)) {
        parameters.set(parameters.indexOf(parameter), new MetaApexParameterImpl(parameter.getName(), getValidTypeName(parameter.getTypeString())));
      }
    }
  }

  /**
   * Matching ignores case but the original spelling is kept, e.g. "jwt" becomes "Auth.jwt".
   */
  private static String fixNonFQNTypeName(String typeName) {
    if (StringUtil.equalsIgnoreCase(typeName, "LiteralJson")) {
      return "ConnectApi." + typeName;
    }
    if (StringUtil.equalsIgnoreCase(typeName, "InvocationContext")) {
      return "Auth." + typeName;
    }
    if (StringUtil.equalsIgnoreCase(typeName, "JWS")) {
      return "Auth." + typeName;
    }
    if (StringUtil.equalsIgnoreCase(typeName, "JWT")) {
      return "Auth." + typeName;
    }
    if (StringUtil.equalsIgnoreCase(typeName, "JWTBearerTokenExchange")) {
      return "Auth." + typeName;
    }
    return typeName;
  }

  /**
   * Qualifies a type name: a bare name found in allTypes gets its namespace and outer class, e.g.
   * "Foo" with namespace "System" and outer "Bar" becomes "System.Bar.Foo"; a dotted name whose
   * type has a null or FORBIDDEN namespace loses that prefix.
   */
  protected String getValidTypeName(@NotNull String typeName) {
    typeName = fixNonFQNTypeName(typeName);

    // typed type
    if (typeName.contains("<") || typeName.contains("[]")) {
      return getValidNameForArrayOrTemplatedType(typeName);
    }
    // type with namespace prefix
    else if (typeName.contains(".")) {
      //if can't find the namespace prefix
      if (isForbiddenOrNullNamespace(typeName)) {
        // Drops the leading segment: "ns.Name" becomes "Name" and "ns.Outer.Inner" becomes
        // "Outer.Inner".
        List<String> nameAndPrefix = StringUtil.split(typeName, ".");
        var newTypeName = nameAndPrefix.get(nameAndPrefix.size() - 1);

        if (nameAndPrefix.size() == 3) {
          newTypeName = nameAndPrefix.get(1) + "." + nameAndPrefix.get(nameAndPrefix.size() - 1);
        }

        typeName = newTypeName;
      }
    }
    // just type
    else {
      // Types whose namespace is null or forbidden must stay bare, so no prefix is added.
      if (isForbiddenOrNullNamespace(typeName)) {
        return typeName;
      }

      MetaApexType type = getType(allTypes, typeName, null);

      // Unknown names are returned unchanged and only logged.
      if (type == null) {
        System.err.println("Not found type by name:" + typeName);

        return typeName;
      }

      var typeAsBase = (MetaApexTypeBase) type;
      String outerName = typeAsBase.getOuterClassName();
      final var newName = new StringBuilder();
      newName.append(typeAsBase.getNamespaceString()).append(".");

      if (outerName != null) {
        newName.append(outerName).append(".");
      }

      newName.append(typeName);

      return newName.toString();
    }

    return typeName;
  }

  /**
   * Qualifies the head of a templated name and each template parameter, or the element type of an
   * array.
   */
  private String getValidNameForArrayOrTemplatedType(@NotNull String typeName) {
    //templated types
    if (typeName.contains("<")) {
      // Names with two or more '<' are left as they are, e.g. "Map<String,List<Foo>>" is returned
      // unchanged.
      if (StringUtil.countChars(typeName, '<') >= 2) {
        return typeName;
      }

      // For "List<Foo>" the head "List" is qualified first, then each parameter inside the
      // brackets is replaced by its qualified form.
      String nameWithoutTemplateParameters = typeName.substring(0, typeName.indexOf("<"));
      String validName = getValidTypeName(nameWithoutTemplateParameters);
      typeName = typeName.replace(nameWithoutTemplateParameters, validName);

      //templated type parameters
      String[] parameters = typeName.substring(typeName.indexOf("<") + 1, typeName.indexOf(">")).split(Pattern.quote(","));

      for (String parameter : parameters) {
        parameter = parameter.trim();

        // Brackets are stripped so only the base name is replaced, e.g. "List<Foo[]>" becomes
        // "List<ns.Foo[]>" and keeps its "[]".
        if (parameter.contains("[]")) {
          parameter = parameter.replace("[]", "");
        }

        String validParameter = getValidTypeName(parameter);
        typeName = typeName.replace(parameter, validParameter);
      }
    }
    //array type
    else {
      // "Foo[]" is resolved as "Foo" and the brackets appended back, giving "ns.Foo[]".
      typeName = typeName.replace("[]", "");
      typeName = getValidTypeName(typeName) + "[]";
    }
    return typeName;
  }

  /**
   * Returns true only when the named type is found and its namespace is null or its qualification
   * is FORBIDDEN; unfound names give false.
   */
  protected boolean isForbiddenOrNullNamespace(@NotNull String typeName) {
    String namespaceName = null;
    List<String> namespaceAndName = StringUtil.split(typeName, ".");

    boolean isInner = false;

    // Two segments mean namespace plus name, three mean namespace plus outer and inner name; a
    // single segment is looked up in any namespace.
    if (namespaceAndName.size() == 2) {
      namespaceName = ContainerUtil.getFirstItem(namespaceAndName);
      typeName = namespaceAndName.get(namespaceAndName.size() - 1);
    }
    else if (namespaceAndName.size() == 3) {
      isInner = true;
      namespaceName = ContainerUtil.getFirstItem(namespaceAndName);
      typeName = namespaceAndName.get(1) + "." + namespaceAndName.get(namespaceAndName.size() - 1);
    }

    var type = isInner ? getInnerType(allTypes, typeName, namespaceName) : getType(allTypes, typeName, namespaceName);

    if (type == null) {
      return false;
    }

    var namespace = ((MetaApexTypeBase) type).getNamespaceString();
    var namespaceQualification = type.getNamespaceQualification();

    if (namespace == null || namespaceQualification == MetaApexNamespaceQualification.FORBIDDEN) {
      return true;
    }

    return false;
  }

  /**
   * Searches only the inner types of classes in the list, matching inner name, outer class name
   * and, when given, namespace.
   */
  @Nullable
  private MetaApexType getInnerType(@NotNull List<T> types, @NotNull String name, @Nullable String namespace) {
    List<String> outerAndInnerName = StringUtil.split(name, ".");

    String outerName = ContainerUtil.getFirstItem(outerAndInnerName);
    String innerName = outerAndInnerName.get(outerAndInnerName.size() - 1);

    for (T type : types) {
      if (type instanceof MetaApexClass) {
        var clazz = (MetaApexClass) type;

        List<MetaApexType> innerTypes = clazz.getInnerTypes();

        for (MetaApexType innerType : innerTypes) {
          String outerClassName = ((MetaApexTypeBase) innerType).getOuterClassName();

          if (outerClassName != null &&
              StringUtil.equals(innerType.getName(), innerName)
              && StringUtil.equals(outerName, outerClassName)
              && (namespace == null || StringUtil.equals(namespace, getNamespace(innerType)))) {
            return innerType;
          }
        }
      }
    }
    return null;
  }
}
