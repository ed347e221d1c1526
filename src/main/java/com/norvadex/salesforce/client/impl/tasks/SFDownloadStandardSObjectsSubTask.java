/*
 * Replaces the stored standard sObject descriptions with a fresh list from the org, but only when
 * the component set model asks for standard sObjects. The flag is read once in the constructor, so
 * later changes to the model do not affect run.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaTypesStorageComponent;
import com.norvadex.salesforce.client.impl.SObjectsProvider;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SFDownloadStandardSObjectsSubTask {
  private final Logger LOG = Logger.getInstance(SFDownloadStandardSObjectsSubTask.class);
  private final SFClientApi myClientApi;
  private final SFMetaTypesStorageComponent myStorage;
  private final boolean myLoadSObjects;

  public SFDownloadStandardSObjectsSubTask(Module module,
                                            SFComponentSetModel model) {
    final Project project = module.getProject();
    myStorage = SFMetaTypesStorageComponent.getInstance(project);
    myClientApi = SFClientApi.getInstance(project);

    myLoadSObjects = model.isLoadStandardSObjects();
  }

  public void run(ProgressIndicator indicator) throws SFException, ConnectionException {
    // When loading is off, run returns without contacting the org or touching storage.
    if (!myLoadSObjects) {
      return;
    }
    final long start = System.currentTimeMillis();
    indicator.setText("Retrieving standard sObjects...");
    final SObjectsProvider sObjectsProvider = new SObjectsProvider(myClientApi);
    // The fetch runs before clearSObjects, so an exception thrown here leaves the previously
    // stored sObjects in place.
    final List<MetaSObject> objects = sObjectsProvider.getBuiltInSObjects();
    myStorage.clearSObjects();
    myStorage.addSObjects(objects);
    // todo: show some progress perhaps
    LOG.info("SObjects retrieved in " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - start) + " sec");
  }
}
