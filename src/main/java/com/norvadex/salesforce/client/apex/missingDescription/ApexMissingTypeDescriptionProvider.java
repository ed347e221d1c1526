/*
 * Finds out which properties of an Apex type are writable by compiling probe classes through a
 * Metadata API deploy. completeClass has the factory generate the probe sources, then runCheck
 * seeds a content-to-error map with null for every source. compileStringsUsingTempFiles names each
 * source Temp0, Temp1 and so on, writes a deploy directory, deploys it and deletes the directory.
 * It then records each compilation error against the source of the failing file. Finally, the
 * result handler turns those errors into read-only flags on the type's members.
 */
package com.norvadex.salesforce.client.apex.missingDescription;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.containers.HashMap;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.deploy.SFMetadataDeployService;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.util.SFException;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class ApexMissingTypeDescriptionProvider {
  /**
   * Deploy service used for each compile run; it is set once by the constructor.
   */
  SFMetadataDeployService ourService;

  public ApexMissingTypeDescriptionProvider(SFMetadataDeployService service) {
    ourService = service;
  }

  public void completeClass(MetaApexType type, final String path) throws IOException, SFException {
    Map<SFApiMissingClassInfoType, Map<String, String>> missingInfoToNameToContent = new HashMap<SFApiMissingClassInfoType, Map<String, String>>();
    ApexMissingDescriptionCheckClassesFactory factory = new ApexMissingDescriptionCheckClassesFactory();
    factory.createAllClassChecks(type, missingInfoToNameToContent);
    runCheck(type, missingInfoToNameToContent, path);
  }

  private void runCheck(MetaApexType type, Map<SFApiMissingClassInfoType, Map<String, String>> missingInfoToNameToContent, final String path) throws IOException, SFException {
    // Every checked class body starts without an error; the deploy fills in those that fail to compile.
    Map<String, ApexCompilationError> contentToError = new HashMap<String, ApexCompilationError>();
    // Keyed by source text, so identical sources across check kinds collapse into one probe file
    // and share one result.
    for (Map.Entry<SFApiMissingClassInfoType, Map<String, String>> entry : missingInfoToNameToContent.entrySet()) {
      for (String content : entry.getValue().values()) {
        contentToError.put(content, null);
      }
    }
    // Always compiles against API version 32.0.
    compileStringsUsingTempFiles(contentToError, 32.0d, path);
    ApexMissingDescriptionResultHandler handler = new ApexMissingDescriptionResultHandler();
    handler.handleResult(type, contentToError, missingInfoToNameToContent);
  }

  public void compileStringsUsingTempFiles(Map<String, ApexCompilationError> contentToError, Double apiVersion, final String pathToTemp) throws IOException, SFException {
    // The name-to-source map is kept so that error component names can be translated back to
    // source keys.
    Map<String, String> nameToContent = generateFileNames(contentToError.keySet());
    File root = createTempFiles(nameToContent, apiVersion, pathToTemp);
    ApexDeployResult result = ourService.deployRoot(root, null, true, null);
    // The directory is removed once the deploy returns; the errors are already held in result.
    FileUtil.delete(root);
    // Only failing files get an entry; every other source keeps its null, which callers read as
    // success.
    for (ApexCompilationError error : result.getCompilationErrors()) {
      String fileName = error.getComponentName();
      String fileContent = nameToContent.get(fileName);
      contentToError.put(fileContent, error);
    }
  }

  @NotNull
  private static File createTempFiles(Map<String, String> nameToBody, Double apiVersion, String path) throws IOException {
    return new FilesForMetadataApiDeploymentFactory(nameToBody, apiVersion, path).createCompletedDirectory();
  }

  @NotNull
  private static Map<String, String> generateFileNames(Set<String> classContents) {
    Map<String, String> nameToBody = new HashMap<String, String>();
    String namePrefix = "Temp";
    Integer count = 0;
    // Numbering follows the set's iteration order. For example, three sources become Temp0, Temp1
    // and Temp2, and these names are the ones reported back as error component names.
    for (String next : classContents) {
      nameToBody.put(namePrefix + count++, next);
    }
    return nameToBody;
  }
}
