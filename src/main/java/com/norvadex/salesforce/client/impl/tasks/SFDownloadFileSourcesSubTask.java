/*
 * Builds the download type-to-names map from a fixed list of file references. The project's
 * ComponentTypeManager maps each file to a component type and name. Files whose type can't be
 * found are left out and reported together in one error notification after the loop, so one
 * unknown file does not stop the rest.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class SFDownloadFileSourcesSubTask extends SFDownloadSourcesSubTask {
	private final Project myProject;
	private final List<FileRef> myFiles = new ArrayList<>();

	public SFDownloadFileSourcesSubTask(@NotNull Project project, boolean silentMode, List<FileRef> files) {
		super(project, silentMode);
		myProject = project;
		myFiles.addAll(files);
	}

	@Override
	public SFMetaType2NamesMap getType2Names(ProgressIndicator indicator) {
		SFMetaType2NamesMap result = SFMetaType2NamesMap.createEmpty();

		List<String> typeNotFound = new ArrayList<>();
		for (FileRef file : myFiles) {
			Pair<SFMetaComponentType, String> type2Name = ComponentTypeManager.getInstance(myProject).getComponentType2Name(file);
			if(type2Name == null) {
				typeNotFound.add(file.getName());
				continue;
			}
			result.putName(type2Name.getFirst(), type2Name.getSecond());
		}

		// The notification is shown only when at least one file failed, and it lists their names
		// in input order.
		if(!ContainerUtil.notNullize(typeNotFound).isEmpty()) {
			new SFUINotifier().showErrorWithList("Can't detect meta component type for ", typeNotFound);
		}

		return result;
	}

	@Override
	public String toString() {
		// Produces, for example, "...SFDownloadFileSourcesSubTask#Files to download: [a/X.cls,
		// b/Y.page]" from the file paths.
		return SFDownloadFileSourcesSubTask.class.getName() + "#" + "Files to download: " + myFiles.stream().map(FileRef::getPath).collect(Collectors.joining(", ", "[", "]"));
	}
}
