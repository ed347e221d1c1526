/*
 * Builds one small Apex probe class per property of a class type, whose body only compiles if that
 * property can be read or written. createAllClassChecks makes a type reference for the class and
 * calls checkPropertyAccessibility once for the readable check and once for the writable check.
 * Each call fills the shared outer map with a property-name-to-source map for its check kind.
 * Every generated source still carries the $ClassName$ placeholder, which is later replaced with a
 * real file name.
 */
package com.norvadex.salesforce.client.apex.missingDescription;

import com.intellij.util.Function;
import com.intellij.util.containers.HashMap;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexMember;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;
import com.norvadex.salesforce.meta.apex.components.MetaApexProperty;

import java.util.Map;

public class ApexMissingDescriptionCheckClassesFactory {
  private static final String CLASS_START = "public class ";
  private static final String LEFT_BRACE = "{";
  private static final String RIGHT_BRACE = "}";
  private static final String CLASS_INSTANCE_NAME = "inst";
  private static final String PARAM_NAME = "param";
  private static final String OBJECT_ASSIGNMENT = "Object obj = ";
  /**
   * Must match the placeholder that FilesForMetadataApiDeploymentFactory replaces, or the written
   * classes keep the literal token as their name.
   */
  private static final String CLASS_NAME_SUBST = "$ClassName$";

  /**
   * Casts the type to MetaApexClass, so only class types reach the property checks; both check
   * kinds share the same typeRef.
   */
  public void createAllClassChecks(MetaApexType type, Map<SFApiMissingClassInfoType, Map<String, String>> missingInfoToNameToContent) {
    String typeRef = createTypeRef(type);
    checkPropertyAccessibility(missingInfoToNameToContent, (MetaApexClass) type, typeRef, SFApiMissingClassInfoType.PROPERTY_READABLE);
    checkPropertyAccessibility(missingInfoToNameToContent, (MetaApexClass) type, typeRef, SFApiMissingClassInfoType.PROPERTY_WRITABLE);

  }

  /**
   * Replaces any earlier entry for missingInfoType with a fresh map. A class with no properties
   * still stores an empty map under that key.
   */
  public void checkPropertyAccessibility(Map<SFApiMissingClassInfoType, Map<String, String>> missingInfoToNameToContent, MetaApexClass clazz, String typeRef, SFApiMissingClassInfoType missingInfoType) {
    Map<String, String> nameToContent = new HashMap<String, String>();
    for (MetaApexProperty property : clazz.getProperties()) {
      // Class name is the placeholder that the deployment replaces with the probe file's name.
      String className = CLASS_NAME_SUBST;
      // Any check kind other than PROPERTY_READABLE builds the writable form.
      String classBody = missingInfoType.equals(SFApiMissingClassInfoType.PROPERTY_READABLE) ? createClassPropertyReadable(className, property, typeRef) :
        createClassPropertyWritable(className, property, typeRef);
      // Keyed by property name, so if two properties shared a name the later source would
      // overwrite the earlier one.
      nameToContent.put(property.getName(), classBody);
    }
    missingInfoToNameToContent.put(missingInfoType, nameToContent);
  }

  private static String createClassPropertyReadable(String className, final MetaApexProperty property, final String typeRef) {
    return createClassBody(className, property, new Function<MetaApexProperty, String>() {
      @Override
      public String fun(MetaApexProperty prop) {
        String body;
        // A static property is read through the type name inside an initializer block. Example for
        // static count on Foo: "public class $ClassName${ { Object obj = Foo.count;}}". An
        // instance property is read through a parameter of the owning type instead.
        if (prop.hasModifier(MetaApexModifier.STATIC)) {
          body = " { ";
          body += OBJECT_ASSIGNMENT + typeRef + "." + property.getName() + ";";
        } else {
          body = "void method(" + typeRef + " " + CLASS_INSTANCE_NAME + ") " + LEFT_BRACE;
          body += OBJECT_ASSIGNMENT + CLASS_INSTANCE_NAME + "." + property.getName() + ";";
        }
        body += RIGHT_BRACE;
        return body;
      }
    });
  }

  /**
   * For instance property count of type Integer on Foo this yields "public class $ClassName${void
   * method(Integer param, Foo inst) {inst.count = param;}}", which fails to compile if count has
   * no setter.
   */
  private static String createClassPropertyWritable(String className, final MetaApexProperty property, final String owner) {
    return createClassBody(className, property, new Function<MetaApexProperty, String>() {
      @Override
      public String fun(MetaApexProperty property) {
        String body;

        // A static property gets a one-parameter method that assigns through the owner type; an
        // instance property also takes an owner instance to assign through.
        if (property.hasModifier(MetaApexModifier.STATIC)) {
          body = "void method(" + property.getType().getName() + " " + PARAM_NAME + " ){";
          body += owner + "." + property.getName() + " = " + PARAM_NAME + ";";
        } else {
          body = "void method(" + property.getType().getName() + " " + PARAM_NAME + ", " + owner + " " + CLASS_INSTANCE_NAME + ") " + LEFT_BRACE;
          body += CLASS_INSTANCE_NAME + "." + property.getName() + " = " + PARAM_NAME + ";";
        }
        body += RIGHT_BRACE;
        return body;
      }
    });
  }

  /**
   * Wraps the member-specific body in a public class declaration named className.
   */
  private static <T extends MetaApexMember > String createClassBody(String className, T member, Function<T,String> fun) {
    return CLASS_START + className + LEFT_BRACE + fun.fun(member) + RIGHT_BRACE;
  }

  /**
   * Uses the namespace prefix only when qualification is REQUIRED. For example, namespace abc and
   * name Foo give "abc.Foo". FORBIDDEN, OPTIONAL and any other value give the bare name "Foo".
   */
  private static <T extends MetaApexType>String createTypeRef(T type) {
    switch (type.getNamespaceQualification()) {
      case FORBIDDEN:
      case OPTIONAL:
        return type.getName();
      case REQUIRED:
        return type.getNamespace().getName() + "." + type.getName();
      default:
        return type.getName();
    }
  }
}
