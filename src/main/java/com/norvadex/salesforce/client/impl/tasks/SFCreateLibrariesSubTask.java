/*
 * Registers each given directory as a project library of the SF library kind and attaches it to
 * the module, all inside one write action. The list of roots is copied when the object is built. A
 * library is looked up by the root directory's name. If a library with that name already exists,
 * it is left unchanged and is not attached to the module again. A new library gets the root as
 * both a classes root and a sources root.
 */
package com.norvadex.salesforce.client.impl.tasks;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.library.SFLibraryType;
import com.norvadex.apex.ide.vcs.WriteActionWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SFCreateLibrariesSubTask {
	private final Project myProject;
	private final Module myModule;
	private final List<VirtualFile> myLibraryRoots = new ArrayList<>();

	public SFCreateLibrariesSubTask(Module module, List<VirtualFile> libraryRoots) {
		myModule = module;
		myProject = module.getProject();
		myLibraryRoots.addAll(libraryRoots);
	}

	public void run() throws IOException {
		new WriteActionWrapper<Library>() {
			@Override
			protected void run() throws IOException {
				ModifiableRootModel moduleRootModel = ModuleRootManager.getInstance(myModule).getModifiableModel();
				LibraryTable.ModifiableModel libraryTableModel = ProjectLibraryTable.getInstance(myProject).getModifiableModel();
				myLibraryRoots.forEach(root -> {
					String name = root.getName();
					Library library = libraryTableModel.getLibraryByName(name);
					if(library == null) {
						library = libraryTableModel.createLibrary(name, SFLibraryType.LIBRARY_KIND);
						LibraryEx.ModifiableModelEx libraryModel = (LibraryEx.ModifiableModelEx)library.getModifiableModel();
						libraryModel.addRoot(root, OrderRootType.CLASSES);
						libraryModel.addRoot(root, OrderRootType.SOURCES);
						// The library's own model is committed before the library is added to the
						// module, so the entry refers to a library whose roots are already set.
						libraryModel.commit();
						moduleRootModel.addLibraryEntry(library);
					}
				});
				// Both models are committed only after every root is processed, so the module and
				// the library table change together.
				moduleRootModel.commit();
				libraryTableModel.commit();
			}
		}.execute();
	}
}
