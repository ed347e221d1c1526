/*
 * Supplies the download base class with a type-to-names map taken from a names sub-task's
 * unmanaged types. The constructor that takes a component set model builds its own names sub-task,
 * runs in silent mode and runs that sub-task when the map is requested. The constructor that takes
 * a ready names sub-task uses non-silent mode and never runs it.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.NotNull;

public class SFDownloadComponentSetSourcesSubTask extends SFDownloadSourcesSubTask {
	private final SFLoadAndSortNamesSubTask myNamesSubTask;
	private final boolean myNamesTaskRunNeeded;

	public SFDownloadComponentSetSourcesSubTask(@NotNull Project project, SFComponentSetModel componentSetModel) {
		this(project, true, new SFLoadAndSortNamesSubTask(project, componentSetModel), true);
	}

	public SFDownloadComponentSetSourcesSubTask(@NotNull Project project, SFLoadAndSortNamesSubTask namesSubTask) {
		this(project, false, namesSubTask, false);
	}

	private SFDownloadComponentSetSourcesSubTask(@NotNull Project project, boolean silentMode, SFLoadAndSortNamesSubTask namesSubTask, boolean namesTaskRunNeeded) {
		super(project, silentMode);
		myNamesSubTask = namesSubTask;
		myNamesTaskRunNeeded = namesTaskRunNeeded;
	}

	@Override
	protected SFMetaType2NamesMap getType2Names(ProgressIndicator indicator) throws SFException {
		// When running is not needed, the supplied sub-task's current state is returned as is, so
		// callers of the second constructor must run it first.
		if(myNamesTaskRunNeeded) {
			myNamesSubTask.run(indicator);
		}

		return myNamesSubTask.getUnmanagedTypes();
	}
}
