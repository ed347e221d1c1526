/*
 * Runs the managed-package import in a fixed order. First it downloads and unpacks the sources.
 * Then it registers the unpacked directories as module libraries. Last, it loads class metadata,
 * using the hidden classes found while unpacking. Connection and I/O failures are wrapped in
 * SFException. After a successful run, the Lightning bundle and managed class meta managers reload
 * their state. onFinish starts a follow-up task for failed packages only if metadata loading
 * reported failed types.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.util.SFSubTasksOwner;
import com.norvadex.lightning.managers.LightningManagedBundlesMetaManager;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SFDownloadManagedTypesSubTask implements SFSubTasksOwner.SubTask {
	private final Module myModule;
	private final Project myProject;
	private final SFManagedPackagesSetModel myModel;
	private final Map<String, SFMetaType2NamesMap> myManagedPrefixToNamesMap = new HashMap<>();
	/**
	 * Set by run and read by onFinish; it stays false unless run has finished the metadata step.
	 */
	private boolean myHasFailedMetaTypes = false;

	public SFDownloadManagedTypesSubTask(Module module, SFManagedPackagesSetModel model, Map<String, SFMetaType2NamesMap> managedPrefixToNamesMap) {
		myManagedPrefixToNamesMap.putAll(managedPrefixToNamesMap);
		myModule = module;
		myModel = model;
		myProject = module.getProject();
	}

	public void run(ProgressIndicator indicator) throws SFException {
		try {
			SFDownloadManagedSourcesSubTask sourcesSubTask = new SFDownloadManagedSourcesSubTask(myModule, myModel, myManagedPrefixToNamesMap);
			sourcesSubTask.run(indicator);

			// This must come after sourcesSubTask.run, because the library roots and hidden
			// classes are collected during that call.
			new SFCreateLibrariesSubTask(myModule, sourcesSubTask.getLibraryRoots()).run();

			SFLoadManagedClassesMetaSubTask metaSubTask = new SFLoadManagedClassesMetaSubTask(myProject, myModel, sourcesSubTask.getPrefixToHiddenClasses());
			metaSubTask.run(indicator);
			myHasFailedMetaTypes = metaSubTask.hasFailedTypes();
		} catch(ConnectionException | IOException e) {
			throw new SFException(e);
		}
		// The reloads are reached only when no exception escaped the steps above.
		LightningManagedBundlesMetaManager.getInstance(myProject).reloadState();
		NewManagedClassesMetaManager.getInstance(myProject).reloadState();
	}

	@Override
	public void onFinish() {
		if(myHasFailedMetaTypes) {
			new SFProcessFailedManagedPackagesTask(myProject, myModel).run();
		}
	}
}
