/*
 * Loads Apex class metadata for managed packages, one namespace prefix at a time, and hands each
 * package's result to the project's meta-types storage. For each prefix, run downloads every class
 * in that namespace and keeps only those whose names were listed for the prefix in the constructor
 * map. A download that fails with an incomplete API response or a timeout is tried once more. If
 * the second try also fails, the package status is set in the shared packages model and the
 * failure flag is raised for the caller to read through hasFailedTypes. Any other connection error
 * stops the loop and propagates.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.util.containers.MultiMap;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.apex.ApexClass2MetaTypeTransformation;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFIncompleteApiResponseException;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaTypesStorageComponent;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.sforce.soap.tooling.sobject.ApexClass;
import com.sforce.ws.ConnectionException;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class SFLoadManagedClassesMetaSubTask {

  private final SFClientApi myClientApi;
  private final MultiMap<String, String> myPrefixToNames;
  private final SFMetaTypesStorageComponent myStorage;
  private final SFManagedPackagesSetModel myManagedPackagesModel;
  /**
   * Set only when the retry for a package has also failed, and never cleared, so one failed
   * package leaves it true for the rest of the run.
   */
  private boolean myHasFailedTypes = false;

  public SFLoadManagedClassesMetaSubTask(Project project, SFManagedPackagesSetModel model,
                                         MultiMap<String, String> prefixToNames) {
    myPrefixToNames = new MultiMap<>(prefixToNames);
    myClientApi = SFClientApi.getInstance(project);
    myStorage = SFMetaTypesStorageComponent.getInstance(project);
    myManagedPackagesModel = model;
  }

  public void run(ProgressIndicator indicator) throws ConnectionException {

    Set<String> packages = myPrefixToNames.keySet();
    // With no prefixes nothing is downloaded or stored, and hasFailedTypes stays false.
    if (packages.isEmpty()) return;

    for (String packagePrefix : packages) {
      indicator.setText(ApexBundle.getText("SFLoadManagedClassesMetaSubTask.retrieving.classes", packagePrefix));
      // Passing true allows exactly one retry for this package.
      List<MetaApexType> types = downloadClasses(packagePrefix, true);

      // If both attempts failed, types is empty, so the storage is reset for this prefix with an
      // empty list.
      Collection<String> toStoreAsMeta = myPrefixToNames.get(packagePrefix);
      myStorage.resetManagedTypes(packagePrefix,
          types.stream().filter(type -> toStoreAsMeta.contains(type.getName())).collect(Collectors.toList()));
    }
  }

  public boolean hasFailedTypes() {
    return myHasFailedTypes;
  }

  private List<MetaApexType> downloadClasses(String packagePrefix, boolean withRetry) throws ConnectionException {
    try {
      List<ApexClass> classes = myClientApi.getClassesByNamespacePrefixes(Collections.singleton(packagePrefix));
      List<MetaApexType> metaTypes = ApexClass2MetaTypeTransformation.createManagedTransformation(classes).transform();
      // RETRIEVED is set only after both the query and the transformation succeed, because either
      // step can raise SFIncompleteApiResponseException.
      myManagedPackagesModel.setPackageStatus(packagePrefix, SFManagedPackagesSetModel.Status.RETRIEVED);
      return metaTypes;
    } catch (SFIncompleteApiResponseException e) {
      return retryOrSetPackageStatus(withRetry, packagePrefix, SFManagedPackagesSetModel.Status.INCOMPLETE_API_RESPONSE);
    } catch (ConnectionException e) {
      // Only timeouts are retried; any other ConnectionException is rethrown, so prefixes later in
      // the loop are not processed.
      if (SFUITask.isTimeoutException(e)) {
        return retryOrSetPackageStatus(withRetry, packagePrefix, SFManagedPackagesSetModel.Status.TIMEOUT);
      }
      throw e;
    }
  }

  /**
   * The retry calls downloadClasses with withRetry false, which bounds a package to two attempts.
   * The status recorded is the one for the last failure; for example, a timeout followed by an
   * incomplete response ends as INCOMPLETE_API_RESPONSE.
   */
  private List<MetaApexType> retryOrSetPackageStatus(boolean retry, String packagePrefix, SFManagedPackagesSetModel.Status status) throws ConnectionException {
    if (retry) {
      return downloadClasses(packagePrefix, false);
    }

    myManagedPackagesModel.setPackageStatus(packagePrefix, status);
    myHasFailedTypes = true;
    return Collections.emptyList();
  }
}
