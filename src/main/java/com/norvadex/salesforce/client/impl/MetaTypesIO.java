/*
 * Loads built-in Apex type and SObject metadata from XML into MetaApexTypeBase objects. readTypes
 * first reads every .xml file found under the optional checked directory, then reads the main
 * storage file and merges the two: checked types come first, and a stored type is dropped when
 * isCheckedType matches it against them. Each child element of a document's root is mapped through
 * KNOWN_TAGS, built once from the @Tag values of the known implementation classes, to a bean class
 * that XmlSerializer deserializes. JDOM and I/O failures reach callers as
 * XmlSerializationException.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.ide.fileTemplates.impl.UrlUtil;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.containers.HashMap;
import com.intellij.util.xmlb.XmlSerializationException;
import com.intellij.util.xmlb.XmlSerializer;
import com.intellij.util.xmlb.annotations.Tag;
import com.norvadex.salesforce.impl.meta.MetaAnnotationTypeImpl;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexEnumImpl;
import com.norvadex.salesforce.impl.meta.MetaApexInterfaceImpl;
import com.norvadex.salesforce.impl.meta.MetaApexPrimitiveClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedClassImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTemplatedInterfaceImpl;
import com.norvadex.salesforce.impl.meta.MetaApexTypeBase;
import com.norvadex.salesforce.impl.meta.MetaSObjectImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningApplicationImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningEventImpl;
import com.norvadex.salesforce.impl.meta.lightning.MetaLightningInterfaceImpl;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexEnum;
import com.norvadex.salesforce.meta.apex.MetaApexInterface;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaTypesIO {
  private static final String BUILT_IN_CLASSES_CHECKED_DIR = "/builtInClasses/checked";
  protected static final String BUILT_IN_CLASSES_DIR = "/builtInClasses";
  protected static final String BUILT_IN_CLASSES_GENERATED_XML = BUILT_IN_CLASSES_DIR + "/sf.builtin.classes.generated.xml";

  protected static final String BUILT_IN_SOBJECTS_GENERATED_XML = "/builtInSObjects/sf.builtin.sobjects.xml";

  private static final Map<String, Class<? extends MetaApexTypeBase>> KNOWN_TAGS;

  static {
    Map<String, Class<? extends MetaApexTypeBase>> types = new HashMap<String, Class<? extends MetaApexTypeBase>>();
    Class<? extends MetaApexTypeBase>[] ALL_KNOWN_TOP_LEVELS = new Class[] {
      MetaApexClassImpl.class,
      MetaApexInterfaceImpl.class,
      MetaApexEnumImpl.class,
      MetaApexTemplatedClassImpl.class,
      MetaApexTemplatedInterfaceImpl.class,
      MetaApexPrimitiveClassImpl.class,
      MetaSObjectImpl.class,
      MetaAnnotationTypeImpl.class,
      MetaLightningInterfaceImpl.class,
      MetaLightningApplicationImpl.class,
      MetaLightningEventImpl.class,
    };
    for (Class<? extends MetaApexTypeBase> next : ALL_KNOWN_TOP_LEVELS) {
      // Every listed class must carry @Tag, otherwise tag is null and the static initializer
      // throws, so the class fails to load.
      Tag tag = next.getAnnotation(Tag.class);
      types.put(tag.value(), next);
    }
    // Wrapped as unmodifiable because the map is static and shared by every reader.
    KNOWN_TAGS = Collections.unmodifiableMap(types);
  }

  /**
   * Main XML read by loadDom(); a null myCheckedDirectory means no checked files are read.
   */
  private URL myStorage;
  private URL myCheckedDirectory;

  public static MetaTypesIO getBuiltInClassesMetaIO() {
    return new MetaTypesIO(getBuiltInClassesGeneratedXmlUrl(), getBuiltInClassesCheckedDirUrl());
  }

  public static MetaTypesIO getSObjectsMetaIO() {
    return new MetaTypesIO(getBuiltInSObjectsXmlUrl());
  }

  public MetaTypesIO(URL url) {
    this(url, null);
  }

  public MetaTypesIO(@NotNull URL commonFile, @Nullable URL checkedDirectory) {
    myStorage = commonFile;
    myCheckedDirectory = checkedDirectory;
  }

  @NotNull
  public List<MetaApexTypeBase> readTypes() {
    // All checked files are read before the main file because readAllTypes needs the complete
    // checked list to filter against.
    List<MetaApexTypeBase> checkedTypes = new ArrayList<MetaApexTypeBase>();
    List<MetaApexTypeBase> result;
    try {
      if (myCheckedDirectory != null) {
        List<URL> checkedFiles = getCheckedFiles(myCheckedDirectory);
        for (URL file : checkedFiles) {
          Document dom = loadDom(file);
          // An empty filter list means types from different checked files are never filtered
          // against each other, so duplicates among them are all kept.
          checkedTypes.addAll(readAllTypes(dom, Collections.<MetaApexTypeBase>emptyList()));
        }
      }
      Document dom = loadDom();
      result = readAllTypes(dom, checkedTypes);
    } catch (JDOMException e) {
      throw new XmlSerializationException(e);
    } catch (IOException e) {
      throw new XmlSerializationException(e);
    }
    return result;
  }

  /**
   * Walks the directory recursively: a child whose path ends in .xml is taken as a file, and any
   * other child is treated as a directory and descended into. For checked/a.xml and
   * checked/sub/b.xml the result is [checked/a.xml, checked/sub/b.xml], in the order
   * getChildrenRelativePaths returns. Every directory visited must be non-empty or IOException is
   * thrown.
   */
  private static List<URL> getCheckedFiles(@NotNull URL checkedDir) throws IOException {
    List<URL> checkedFiles = new ArrayList<URL>();
    List<String> children = UrlUtil.getChildrenRelativePaths(checkedDir);
    if (children.isEmpty()) {
      throw new IOException("Some files are expected");
    }
    for (String path : children) {
      URL childUrl = new URL(checkedDir.toExternalForm() + "/" + path);

      if (path.endsWith(".xml")) {
        checkedFiles.add(childUrl);
      } else {
        checkedFiles.addAll(getCheckedFiles(childUrl));
      }
    }
    return checkedFiles;
  }

  /**
   * The result starts with checkedTypes; null results from readOneType are skipped.
   */
  public static List<MetaApexTypeBase> readAllTypes(@NotNull Document doc, @NotNull List<MetaApexTypeBase> checkedTypes) throws IOException, JDOMException {
    List<MetaApexTypeBase> result = new ArrayList<MetaApexTypeBase>();
    result.addAll(checkedTypes);
    List<Element> elements = doc.getRootElement().getChildren();
    for (Element e : elements) {
      MetaApexTypeBase next = readOneType(e);
      if (next != null && !isCheckedType(next, checkedTypes)) {
        result.add(next);
      }
    }
    return result;
  }

  // A type counts as checked when a checked type of the same kind has its name;
  // a same-named checked type in a different namespace ends the search with false.
  private static boolean isCheckedType(@NotNull MetaApexTypeBase type, @NotNull List<MetaApexTypeBase> checkedTypes) {
    if (checkedTypes.isEmpty()) return false;
    String className = type.getName();
    String typeNamespaceName = type.getNamespaceString();
    for (MetaApexTypeBase next : checkedTypes) {
      String nextNamespaceName = next.getNamespaceString();
      if (StringUtil.equals(className, next.getName())) {
        // If either namespace is null, names alone decide and only the kind test below applies.
        if (typeNamespaceName != null && nextNamespaceName != null && !StringUtil.equals(typeNamespaceName, nextNamespaceName)) {
          return false;
        }
        // Kinds are compared through the three interfaces, so a checked enum named X does not hide
        // a stored class named X, and the loop moves on to later checked types.
        if (type instanceof MetaApexClass && next instanceof MetaApexClass
          || type instanceof MetaApexEnum && next instanceof MetaApexEnum
          || type instanceof MetaApexInterface && next instanceof MetaApexInterface) {
          return true;
        }
      }
    }
    return false;
  }

  @Nullable
  public static MetaApexTypeBase readOneType(Element element) {
    // An unknown tag throws rather than being skipped, so every root child must be one of the
    // known tags.
    Class<? extends MetaApexTypeBase> type = KNOWN_TAGS.get(element.getName());
    if (type == null)
      throw new IncorrectOperationException("Unknown element, please add me to KNOWN_TAGS: " + element);
    // A null target makes the binding build a new bean from the element.
    return (MetaApexTypeBase) XmlSerializer.getBeanBinding(type).deserialize(null, element);
  }

  private Document loadDom() throws IOException, JDOMException {
    // The loaded root element is wrapped in a new Document, so readAllTypes can reach it through
    // getRootElement().
    return new Document().addContent(JDOMUtil.load(myStorage.openStream()));
  }

  private Document loadDom(URL file) throws IOException, JDOMException {
    return new Document().addContent(JDOMUtil.load(file.openStream()));
  }

  /**
   * Resource paths are absolute from the classpath root; getResource returns null when the
   * resource is absent.
   */
  public static URL getBuiltInClassesCheckedDirUrl() {
    return MetaTypesIO.class.getResource(BUILT_IN_CLASSES_CHECKED_DIR);
  }

  public static URL getBuiltInClassesGeneratedXmlUrl() {
    return MetaTypesIO.class.getResource(BUILT_IN_CLASSES_GENERATED_XML);
  }

  public static URL getBuiltInSObjectsXmlUrl() {
    return MetaTypesIO.class.getResource(BUILT_IN_SOBJECTS_GENERATED_XML);
  }

}
