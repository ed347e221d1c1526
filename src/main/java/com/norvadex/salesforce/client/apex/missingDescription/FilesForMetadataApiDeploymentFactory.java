/*
 * Writes a Metadata API deploy directory for a set of Apex class sources and returns its root.
 * createCompletedDirectory makes <tempPath>/deploy, fills its classes subfolder with a .cls file
 * and a .cls-meta.xml file per entry, then writes package.xml listing every entry name. All
 * metadata files use the same API version. The map keys serve at once as file names, class names
 * and manifest members.
 */
package com.norvadex.salesforce.client.apex.missingDescription;

import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;

public class FilesForMetadataApiDeploymentFactory {
  /**
   * Has the same value as the factory's placeholder, so each generated class takes its file name.
   */
  private static final String CLASS_NAME_SUBST = "$ClassName$";
  private static final String CLASS_EXTENSION = "cls";
  private static final String CLASS_METADATA_EXTENSION = "cls-meta.xml";
  private final Map<String, String> myName2Body;
  private final double myApiVersion;
  private final String myTempPath;

  public FilesForMetadataApiDeploymentFactory(Map<String, String> name2Body, double apiVersion, String tempPath) {
    myName2Body = name2Body;
    myApiVersion = apiVersion;
    myTempPath = tempPath;
  }

  public File createCompletedDirectory() throws IOException {
    // The directory is rebuilt under a fixed name inside tempPath, so two concurrent runs with the
    // same path would write into the same folder.
    File result = new File(myTempPath + "/deploy/");
    result.mkdir();
    createClassFilesInFolder(result);
    createPackageManifest(result);
    return result;
  }

  private void createClassFilesInFolder(File folder) throws IOException {
    File classesFolder = createClassesFolder(folder);
    for (Map.Entry<String, String> entry : myName2Body.entrySet()) {
      createTempClassFiles(entry.getKey(), entry.getValue(), classesFolder);
    }
  }

  private static File createClassesFolder(File folder) {
    File dir = new File(folder, "classes");
    dir.mkdir();
    return dir;
  }

  private void createTempClassFiles(String className, String classBody, File classesFolder) throws IOException {
    createClassFile(className, classBody, classesFolder);
    createMetadataFile(className, classesFolder);
  }

  private static void createClassFile(String className, String classBody, File classesFolder) throws IOException {
    File file = new File(classesFolder, className + "." + CLASS_EXTENSION);
    // Substituting the file name for the placeholder makes the declared class name, the file name
    // and the manifest member agree. For example, Temp0.cls declares "public class Temp0".
    FileUtil.writeToFile(file, classBody.replace(CLASS_NAME_SUBST, className));
  }

  private void createMetadataFile(String fileName, File classesFolder) throws IOException {
    File file = new File(classesFolder, fileName + "." + CLASS_METADATA_EXTENSION);
    // Each class gets a companion descriptor in the Metadata API namespace, with its API version
    // and an Active status.
    Element root = new Element("ApexClass", "http://soap.sforce.com/2006/04/metadata");
    Element apiVer = new Element("apiVersion");
    // A double is rendered through String.valueOf, so 32.0 is written as "32.0".
    apiVer.addContent(String.valueOf(myApiVersion));
    root.addContent(apiVer);
    Element status = new Element("status");
    status.addContent("Active");
    root.addContent(status);
    JDOMUtil.writeDocument(new Document(root), file, "\n");
  }

  private void createPackageManifest(File folder) throws IOException {
    File file = new File(folder, "package.xml");
    Element root = new Element("Package", "http://soap.sforce.com/2006/04/metadata");
    Element types = new Element("types");
    // All classes go under a single types element, one members entry per file name.
    for (String next : myName2Body.keySet()) {
      Element member = new Element("members");
      member.addContent(next);
      types.addContent(member);
    }
    Element name = new Element("name");
    name.addContent("ApexClass");
    // The name element follows the members, inside the same types element, and marks them all as
    // ApexClass components.
    types.addContent(name);

    Element version = new Element("version");
    version.addContent(String.valueOf(myApiVersion));

    root.addContent(types);
    root.addContent(version);
    JDOMUtil.writeDocument(new Document(root), file, "\n");
  }
}
