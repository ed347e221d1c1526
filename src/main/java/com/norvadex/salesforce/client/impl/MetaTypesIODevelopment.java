/*
 * Development-time reader and writer for the metadata XML, working on a local File instead of a
 * classpath resource. The file is turned into a file: URL for the inherited reader, while
 * serialize writes a list element of XmlSerializer output back to the same file. Static helpers
 * build the same relative paths under the IDE home directory.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.XmlSerializer;
import com.norvadex.salesforce.meta.MetaEntity;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class MetaTypesIODevelopment extends MetaTypesIO {

  private static final String DEVELOPMENT_PARENT_DIR =
    "/IDEA-JetForcer/salesforce-cloud/resources";

  /**
   * Kept as a File because writing needs it; reading goes through the URL passed to the parent.
   */
  private final File myStorage;

  public MetaTypesIODevelopment(@NotNull File commonFile) {
    super(file2url(commonFile));
    myStorage = commonFile;
  }

  private static URL file2url(File file) {
    try {
      return file.toURI().toURL();
    } catch (MalformedURLException e) {
      // Wrapped unchecked because the call sits inside the constructor's super(...) argument,
      // where it cannot be caught.
      throw new RuntimeException(e);
    }
  }

  public void serialize(List<? extends MetaApexType> types) throws IOException {
    Element element = doSerialize(types);
    // Overwrites the file as UTF-8; try-with-resources closes the writer even if writeElement
    // throws.
    try (java.io.Writer writer = new java.io.OutputStreamWriter(new java.io.FileOutputStream(myStorage), java.nio.charset.StandardCharsets.UTF_8)) {
      JDOMUtil.writeElement(element, writer, "\n");
    }
  }

  public static Element doSerialize(List<? extends MetaEntity> entities) {
    // Each entity becomes one child of the root, the same layout readAllTypes reads back.
    Element output = new Element("list");
    for (MetaEntity entity : entities) {
      output.addContent(XmlSerializer.serialize(entity));
    }
    return output;
  }

  public static String getBuiltInClassesDirPath() {
    // Reuses the relative resource paths defined in MetaTypesIO, prefixed with the home path and
    // DEVELOPMENT_PARENT_DIR.
    return PathManager.getHomePath() + DEVELOPMENT_PARENT_DIR + BUILT_IN_CLASSES_DIR;
  }

  public static File getBuiltInClassesDir() {
    return new File(getBuiltInClassesDirPath());
  }

  public static File getBuiltInClassesGeneratedXml() {
    return new File(PathManager.getHomePath() + DEVELOPMENT_PARENT_DIR + BUILT_IN_CLASSES_GENERATED_XML);
  }

  public static File getBuiltInSObjectsGeneratedXml() {
    return new File(PathManager.getHomePath() + DEVELOPMENT_PARENT_DIR + BUILT_IN_SOBJECTS_GENERATED_XML);
  }

}
