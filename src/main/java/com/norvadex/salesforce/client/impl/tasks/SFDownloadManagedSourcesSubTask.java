/*
 * Retrieves the sources of managed packages, one retrieve for each namespace prefix, and unpacks
 * each package into lib/<prefix> under the project base directory. Before each retrieve, the
 * existing folders of the requested types under that prefix's directory are deleted, so old files
 * do not linger. While unpacking, Apex class files are saved with the prefix removed from their
 * names. Classes whose content is the "(hidden)" marker are recorded for their prefix and are not
 * written to disk. Callers run the task and then read the library roots and the hidden-class map,
 * which are never cleared and grow across runs on one instance.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.MultiMap;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.project.SFSaveSourcesSubTask;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.ZipUtil;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.metadata.RetrieveResult;
import com.sforce.ws.ConnectionException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public class SFDownloadManagedSourcesSubTask {
	private static final String HIDDEN = "(hidden)";
	private final Project myProject;
	private final SFClientApi myClientApi;
	private final SFManagedPackagesSetModel myModel;
	/**
	 * Copied at construction; its key set decides which packages run and in what order.
	 */
	private final Map<String, SFMetaType2NamesMap> myManagedPrefixToNamesMap = new HashMap<>();
	/**
	 * Filled during unzip: the key is the prefix, and each value is a class name with the prefix
	 * and extensions removed.
	 */
	private final MultiMap<String, String> myPrefixToHiddenClasses = new MultiMap<>();
	/**
	 * Set by run before any retrieve; doRetrieveAndUnzip and dropRetrievedTypesDirs rely on it
	 * being set.
	 */
	private VirtualFile myLibHome;
	private final List<VirtualFile> myLibraryRoots = new ArrayList<>();

	public SFDownloadManagedSourcesSubTask(Module module, SFManagedPackagesSetModel model, Map<String, SFMetaType2NamesMap> managedPrefixToNamesMap) {
		myManagedPrefixToNamesMap.putAll(managedPrefixToNamesMap);
		myProject = module.getProject();
		myClientApi = SFClientApi.getInstance(myProject);
		myModel = model;
	}

	public void run(ProgressIndicator indicator) throws IOException, ConnectionException, SFException {
		Set<String> packages = myManagedPrefixToNamesMap.keySet();
		// Returning here, before the lib directory is created, leaves the disk untouched when
		// there are no packages.
		if(packages.isEmpty()) {
			return;
		}

		myLibHome = getOrCreateLibHome();

		for(String prefix : packages) {
			File libRoot = doRetrieveAndUnzip(indicator, prefix, myManagedPrefixToNamesMap.get(prefix));

			// Only packages whose directory exists after unpacking become library roots and are
			// marked retrieved.
			if(libRoot.exists()) {
				myLibraryRoots.add(LocalFileSystem.getInstance().refreshAndFindFileByIoFile(libRoot));
				myModel.setPackageStatus(prefix, SFManagedPackagesSetModel.Status.RETRIEVED);
			}
		}
	}

	public MultiMap<String, String> getPrefixToHiddenClasses() {
		return myPrefixToHiddenClasses;
	}

	public List<VirtualFile> getLibraryRoots() {
		return myLibraryRoots;
	}

	public void unzip(byte[] zipBytes, File dir, String prefix) throws SFException, IOException {
		// Package descriptor entries are skipped. Entries that map to the Apex class type are
		// saved under their name without the prefix, unless they belong to a hidden class. Every
		// other entry is saved under its own name.
		ZipUtil.unzip(zipBytes, dir, entry -> {
			if(SFSaveSourcesSubTask.isPackageDescriptor(entry.getName())) {
				return;
			}

			String filename = entry.getFilename();
			if(SFMetaComponentType.APEX_CLASS == SFMetaComponentType.getMetaAsMainComponentType(filename)) {
				String nameWithoutPrefix = MetaSObject.NamespacePrefixHelper.getNameWithoutPrefix(prefix, filename);
				// The same check covers a class and its meta XML, so once a class is marked
				// hidden, any later entry with the same base name is also not saved.
				if(!checkHiddenClassOrItsMetaXml(prefix, nameWithoutPrefix, entry)) {
					entry.saveToFile(nameWithoutPrefix);
				}
			} else {
				entry.save();
			}
		});
	}

	private File doRetrieveAndUnzip(ProgressIndicator indicator, String prefix, SFMetaType2NamesMap type2Names) throws ConnectionException, IOException, SFException {
		indicator.setText(ApexBundle.getText("SFDownloadManagedTypesSubTask.retrieving.package", prefix));
		// Deleting happens before the retrieve, so folders of the requested types hold only the
		// new contents afterwards.
		dropRetrievedTypesDirs(prefix, type2Names.keySet());
		RetrieveResult result = myClientApi.retrieveUnpackaged(type2Names);
		myClientApi.processMessages(result, ApexStringUtil.quoteIfNot(prefix));

		indicator.setText(ApexBundle.getText("SFDownloadManagedTypesSubTask.saving.package", prefix));
		// The target is lib/<prefix>, which run later checks for existence.
		File dir = new File(VfsUtilCore.virtualToIoFile(myLibHome), prefix);
		unzip(result.getZipFile(), dir, prefix);

		return dir;
	}

	private boolean checkHiddenClassOrItsMetaXml(String prefix, String nameWithoutPrefix, ZipUtil.UnpackedEntry entry) {
		String withoutExtension = MetaXmlHelper.extractNameWithoutExtensions(nameWithoutPrefix);

		// A class is hidden only when the entry's entire content equals the marker.
		if(HIDDEN.equals(entry.getStringContent())) {
			myPrefixToHiddenClasses.putValue(prefix, withoutExtension);
		}

		// For example, with prefix "ns", an entry for class Foo whose content is "(hidden)"
		// records "Foo" under "ns", and this returns true for it and for any later entry named
		// Foo.
		return myPrefixToHiddenClasses.get(prefix).contains(withoutExtension);
	}

	private void dropRetrievedTypesDirs(String prefix, Set<SFMetaComponentType> types) throws IOException {
		// If the prefix directory is missing, the list is empty. Types whose folder is absent are
		// dropped, so only existing folders are deleted.
		List<VirtualFile> dirs = Optional.of(myLibHome)
			.map(file -> myLibHome.findChild(prefix))
			.map(file ->
				types.stream()
					.map(type -> file.findChild(type.getFolder()))
					.filter(Objects::nonNull)
					.collect(Collectors.toList()))
			.orElse(Collections.emptyList());

		new WriteActionWrapper() {
			@Override
			protected void run() throws IOException {
				for(VirtualFile dir : dirs) {
					dir.delete(this);
				}
			}
		}.execute();
	}

	private VirtualFile getOrCreateLibHome() throws IOException {
		return new WriteActionWrapper<VirtualFile>() {
			@Override
			protected VirtualFile runWithResult() throws IOException {
				// Creates "lib" under the project base directory only if it is missing, inside a
				// write action, and returns it.
				return VfsUtil.createDirectoryIfMissing(myProject.getBaseDir(), "lib");
			}
		}.execute();
	}
}
