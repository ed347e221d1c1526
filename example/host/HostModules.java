/*
 * Keeps the opened project's modules and libraries in memory and mirrors them to IntelliJ's files
 * on disk: .idea/modules.xml, one .iml per module, and one XML file per library under
 * .idea/libraries. load needs the project's library table to be a Libraries instance; it reads
 * that table first, then gathers module files and turns each into a module through newModule
 * before filling and committing the module's root model. newModule registers the root manager and
 * the plug-in's services on the module, appends it to the shared module list and rewrites
 * modules.xml from the whole list. Root and library models change private copies until commit,
 * which installs them and writes the matching file.
 */
package host;

import com.intellij.mock.MockComponentManager;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleManagerTypes;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.roots.impl.libraries.LibraryEx;
import com.intellij.openapi.roots.impl.libraries.ProjectLibraryTable;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.PersistentLibraryKind;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;

import org.jdom.Element;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.EverythingGlobalScope;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IntelliJ's project model as the host keeps it: the modules of the opened project, each with its content entries and
 * their source folders, and the project's libraries. A module gets the plug-in's module services when it is made.
 */
final class HostModules extends ModuleManager {
    private final Project myProject;
    /**
     * Disposable each new module is created under, handed to the module's component manager.
     */
    private final Disposable myParent;
    /**
     * Called once for each new module, after its ModuleRootManager is registered and before the
     * module joins the list, so services registered here can already look up the module's roots.
     */
    private final Consumer<HostModule> myServiceRegistrar;
    /**
     * Only newModule adds to this list, so every element is a HostModule; the order is creation
     * order, which getModules and modules.xml both follow.
     */
    private final List<Module> myModules = new ArrayList<>();

    HostModules(@NotNull Project project, @NotNull Disposable parent, @NotNull Consumer<HostModule> serviceRegistrar) {
        myProject = project;
        myParent = parent;
        myServiceRegistrar = serviceRegistrar;
    }

    @NotNull
    @Override
    public Module[] getModules() {
        // A fresh array each call; with no modules it is empty.
        return myModules.toArray(Module.EMPTY_ARRAY);
    }

    @NotNull
    @Override
    public Module newModule(@NotNull String filePath, @NotNull String moduleTypeId) {
        // The name is the file name without its extension, e.g. "/p/.idea/core.iml" gives "core";
        // two module files with the same file name give two modules with the same name.
        HostModule module = new HostModule(myProject, myParent, FileUtil.getNameWithoutExtension(new java.io.File(filePath).getName()), filePath);
        // Kept as user data so that RootManager.save can write it back as the module file's type
        // attribute.
        module.putUserData(ModuleManagerTypes.TYPE_ID, moduleTypeId);
        // Registered before the registrar runs, so the plug-in's services can rely on
        // ModuleRootManager being present.
        module.registerService(ModuleRootManager.class, new RootManager(module));
        myServiceRegistrar.accept(module);
        // Added before saveModuleList so the new module is in the list written out; during load
        // this rewrites modules.xml once per module, so it ends up naming modules found only by
        // the .iml scan as well.
        myModules.add(module);
        System.out.println("[project] module " + module.getName() + " (" + moduleTypeId + ")");
        saveModuleList();
        return module;
    }

    /** Lists the modules' files in the project's .idea/modules.xml, as IntelliJ keeps them, wherever they are. */
    private void saveModuleList() {
        // Both sides are normalized so relativize gives a clean path: base "/p" and module
        // "/p/.idea/core.iml" give "$PROJECT_DIR$/.idea/core.iml", while "/q/x.iml" gives
        // "$PROJECT_DIR$/../q/x.iml".
        java.nio.file.Path base = java.nio.file.Paths.get(myProject.getBasePath()).normalize();
        Element modules = new Element("modules");
        for (Module module : myModules) {
            // The cast holds because only newModule adds to the list.
            String path = "$PROJECT_DIR$/" + FileUtil.toSystemIndependentName(base.relativize(java.nio.file.Paths.get(((HostModule) module).myFilePath).normalize()).toString());
            modules.addContent(new Element("module").setAttribute(attribute("fileurl", "file://" + path)).setAttribute(attribute("filepath", path)));
        }
        Element component = new Element("component").setAttribute(attribute("name", "ProjectModuleManager")).addContent(modules);
        try {
            // The whole file is replaced each time, built from the current list only.
            FileUtil.writeToFile(new java.io.File(base.toFile(), ".idea/modules.xml"), JDOMUtil.writeElement(new Element("project").setAttribute(attribute("version", "4")).addContent(component)));
        } catch (java.io.IOException e) {
            // Failure surfaces as an unchecked exception out of newModule, after the module is
            // already in the list.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the modules of the project folder: those its .idea/modules.xml lists, wherever their files are, and the module files in it and in its .idea folder. */
    void load(@NotNull java.io.File projectDir) throws Exception {
        ((Libraries) ProjectLibraryTable.getInstance(myProject)).load(projectDir);
        // A LinkedHashSet drops a file met both in modules.xml and in a folder scan (File equality
        // compares path strings) and keeps the order: listed files first, then the project folder,
        // then .idea.
        java.util.Set<java.io.File> files = new java.util.LinkedHashSet<>();
        java.io.File list = new java.io.File(projectDir, ".idea/modules.xml");
        if (list.isFile()) {
            // Expects the project/component/modules/module layout that saveModuleList writes.
            for (Element module : JDOMUtil.load(list.toPath(), null).getChild("component").getChild("modules").getChildren("module")) {
                // Only the $PROJECT_DIR$ macro is expanded; listed files that do not exist are
                // skipped.
                java.io.File file = new java.io.File(module.getAttributeValue("filepath").replace("$PROJECT_DIR$", projectDir.getPath()));
                if (file.isFile()) files.add(file);
            }
        }
        for (java.io.File dir : new java.io.File[]{projectDir, new java.io.File(projectDir, ".idea")}) {
            // Only .iml files directly in these two folders are found, in the unsorted order
            // listFiles gives; a missing folder yields null.
            java.io.File[] children = dir.listFiles((d, name) -> name.endsWith(".iml"));
            if (children != null) files.addAll(List.of(children));
        }
        for (java.io.File file : files) {
            Element root = JDOMUtil.load(file.toPath(), null);
            // newModule also registers services and rewrites modules.xml before any roots are read
            // from the file.
            Module module = newModule(file.getPath(), root.getAttributeValue("type"));
            // Roots read below go to a copy and take effect only at commit.
            ModifiableRootModel model = ModuleRootManager.getInstance(module).getModifiableModel();
            for (Element component : root.getChildren("component")) {
                for (Element content : component.getChildren("content")) {
                    // Content URLs are resolved against the module file's folder; a root that
                    // cannot be found is skipped together with all its source folders.
                    VirtualFile contentRoot = find(file, content.getAttributeValue("url"));
                    if (contentRoot == null) continue;
                    ContentEntry entry = model.addContentEntry(contentRoot);
                    for (Element folder : content.getChildren("sourceFolder")) {
                        VirtualFile sourceRoot = find(file, folder.getAttributeValue("url"));
                        // Every folder is added as a non-test source; a missing packagePrefix
                        // becomes "".
                        if (sourceRoot != null) entry.addSourceFolder(sourceRoot, false, folder.getAttributeValue("packagePrefix", ""));
                    }
                }
            }
            // Commit also runs RootManager.save, which merges into the same .iml; since these
            // entries came from that file it mostly just rewrites it.
            model.commit();
        }
    }

    @Nullable
    private static VirtualFile find(java.io.File moduleFile, String url) {
        String path = url.replace("file://$MODULE_DIR$", moduleFile.getParentFile().getPath()).replaceFirst("^file://", "");
        return com.intellij.openapi.vfs.LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new java.io.File(path));
    }

    private static org.jdom.Attribute attribute(String name, String value) {
        return new org.jdom.Attribute(name, value, org.jdom.AttributeType.UNDECLARED, org.jdom.Namespace.NO_NAMESPACE);
    }

    /** A module of the opened project. */
    static final class HostModule extends MockComponentManager implements Module {
        private final Project myProject;
        private final String myName;
        /**
         * Path of the module's .iml; the outer class reads it directly for modules.xml and
         * RootManager.save.
         */
        private final String myFilePath;

        HostModule(@NotNull Project project, @NotNull Disposable parent, @NotNull String name, @NotNull String filePath) {
            // The module's container has the project's pico container as parent and is disposed
            // with the given parent.
            super(project.getPicoContainer(), parent);
            myProject = project;
            myName = name;
            myFilePath = filePath;
        }

        @NotNull
        @Override
        public String getName() {
            return myName;
        }

        @NotNull
        @Override
        public Project getProject() {
            return myProject;
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleScope() {
            // The scope is every file of the project, whatever the module's roots are.
            return new EverythingGlobalScope(myProject);
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleWithLibrariesScope() {
            // This and each scope below return the whole-project scope, so dependencies,
            // dependents, libraries and the test flag change nothing.
            return getModuleScope();
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleWithDependenciesScope() {
            return getModuleScope();
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleWithDependenciesAndLibrariesScope(boolean includeTests) {
            return getModuleScope();
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleWithDependentsScope() {
            return getModuleScope();
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleTestsWithDependentsScope() {
            return getModuleScope();
        }

        @NotNull
        @Override
        public GlobalSearchScope getModuleRuntimeScope(boolean includeTests) {
            return getModuleScope();
        }

        @Override
        public String toString() {
            return "Module " + myName;
        }
    }

    /** A module's roots: its content entries and library entries; a modifiable model changes a copy until commit. */
    private static final class RootManager extends ModuleRootManager {
        private final Module myModule;
        /**
         * Replaced, not mutated, on commit, so a model taken earlier keeps its own lists.
         */
        private List<Entry> myEntries = new ArrayList<>();
        /**
         * Held in memory only; save writes content entries, not library entries.
         */
        private List<Library> myLibraries = new ArrayList<>();

        RootManager(@NotNull Module module) {
            myModule = module;
        }

        @NotNull
        @Override
        public Module getModule() {
            return myModule;
        }

        @Override
        public ContentEntry[] getContentEntries() {
            // A copy of the committed entries.
            return myEntries.toArray(new ContentEntry[0]);
        }

        @NotNull
        @Override
        public VirtualFile[] getSourceRoots() {
            // Walks committed entries in order and their folders in order, skipping folders
            // without a file.
            List<VirtualFile> roots = new ArrayList<>();
            for (Entry entry : myEntries) {
                for (SourceFolder folder : entry.getSourceFolders()) {
                    if (folder.getFile() != null) roots.add(folder.getFile());
                }
            }
            return roots.toArray(VirtualFile.EMPTY_ARRAY);
        }

        @NotNull
        @Override
        public ModifiableRootModel getModifiableModel() {
            List<Entry> entries = new ArrayList<>();
            // Entry.copy duplicates each folder list, so adding folders through the model leaves
            // the committed entries alone; the folder objects themselves are shared.
            for (Entry entry : myEntries) entries.add(entry.copy());
            List<Library> libraries = new ArrayList<>(myLibraries);
            return new ModifiableRootModel() {
                @NotNull
                @Override
                public Module getModule() {
                    return myModule;
                }

                @Override
                public ContentEntry[] getContentEntries() {
                    return entries.toArray(new ContentEntry[0]);
                }

                @NotNull
                @Override
                public VirtualFile[] getSourceRoots() {
                    // Reads the committed roots, so content entries and folders added through this
                    // model do not show here before commit.
                    return RootManager.this.getSourceRoots();
                }

                @NotNull
                @Override
                public Project getProject() {
                    return myModule.getProject();
                }

                @NotNull
                @Override
                public ContentEntry addContentEntry(@NotNull VirtualFile root) {
                    // No duplicate check: adding one root twice gives two entries, which save
                    // matches to the same content element by file.
                    Entry entry = new Entry(root);
                    entries.add(entry);
                    return entry;
                }

                @NotNull
                @Override
                public LibraryOrderEntry addLibraryEntry(@NotNull Library library) {
                    // Order and duplicates are kept.
                    libraries.add(library);
                    return new LibraryOrderEntry() {
                        @Override
                        public Library getLibrary() {
                            return library;
                        }

                        @Override
                        public String getLibraryName() {
                            // Only a HostLibrary has a name here; any other library gives null.
                            return library instanceof HostLibrary ? ((HostLibrary) library).myName : null;
                        }
                    };
                }

                @Override
                public void commit() {
                    // After commit the manager and this model share the same lists, so further
                    // changes through this model reach the manager at once.
                    myEntries = entries;
                    myLibraries = libraries;
                    // Writes the .iml before the summary lines below are printed.
                    save();
                    for (Entry entry : entries) {
                        System.out.println("[project] " + myModule.getName() + ": content root " + path(entry.getFile()) + ", source roots "
                                + entry.mySourceFolders.stream().map(folder -> path(folder.getFile())).toList());
                    }
                }

                // Nothing to release: dropping a model without commit leaves the committed roots
                // as they were.
                @Override
                public void dispose() {
                }
            };
        }

        private static String relative(String base, String path) {
            String relative = FileUtil.toSystemIndependentName(java.nio.file.Paths.get(base).relativize(java.nio.file.Paths.get(path)).toString());
            // Equal paths relativize to "", reported as ".", e.g. base "/p" and path "/p".
            return relative.isEmpty() ? "." : relative;
        }

        /** Writes the module file as IntelliJ keeps it: the type, and the content roots and their source folders, relative to the file's folder, added to what the file already holds. */
        private void save() {
            // The cast holds because RootManager is only created in newModule, for a HostModule.
            HostModule module = (HostModule) myModule;
            java.io.File file = new java.io.File(module.myFilePath);
            String moduleDir = file.getParentFile().getPath();
            try {
                // An existing file is loaded and merged into, so its other components and entries
                // stay; otherwise the tree starts as an empty module element.
                Element root = file.isFile() ? JDOMUtil.load(file.toPath(), null) : new Element("module");
                root.setAttribute(attribute("type", module.getUserData(ModuleManagerTypes.TYPE_ID)));
                Element component = null;
                for (Element existing : root.getChildren("component")) {
                    // If several components have this name, the last one is used.
                    if ("NewModuleRootManager".equals(existing.getAttributeValue("name"))) component = existing;
                }
                if (component == null) {
                    component = new Element("component").setAttribute(attribute("name", "NewModuleRootManager"));
                    root.addContent(component);
                }
                for (Entry entry : myEntries) {
                    Element content = null;
                    for (Element existing : component.getChildren("content")) {
                        // An existing element matches when its URL resolves to this entry's root;
                        // URLs that no longer resolve never match, and the last match wins.
                        if (entry.getFile().equals(find(file, existing.getAttributeValue("url")))) content = existing;
                    }
                    if (content == null) {
                        content = new Element("content").setAttribute(attribute("url", url(moduleDir, entry.getFile())));
                        component.addContent(content);
                    }
                    // The merge only adds: a folder already in the file keeps its old prefix, and
                    // entries or folders missing from the model are never removed from the file.
                    for (SourceFolder folder : entry.mySourceFolders) {
                        boolean kept = false;
                        for (Element existing : content.getChildren("sourceFolder")) {
                            kept |= folder.getFile().equals(find(file, existing.getAttributeValue("url")));
                        }
                        if (!kept) content.addContent(new Element("sourceFolder").setAttribute(attribute("url", url(moduleDir, folder.getFile())))
                                .setAttribute(attribute("packagePrefix", folder.getPackagePrefix())));
                    }
                }
                FileUtil.writeToFile(file, JDOMUtil.writeElement(root));
            } catch (Exception e) {
                // Any failure, a parse error included, reaches the commit caller unchecked.
                throw new IllegalStateException(e);
            }
        }

        private static String url(String moduleDir, VirtualFile file) {
            String path = FileUtil.toSystemIndependentName(java.nio.file.Paths.get(moduleDir).relativize(java.nio.file.Paths.get(file.getPath())).toString());
            return "file://$MODULE_DIR$" + (path.isEmpty() ? "" : "/" + path);
        }

        private String path(@Nullable VirtualFile file) {
            String base = myModule.getProject().getBasePath();
            if (file == null) return "(none)";
            // A null file prints "(none)"; a file at or under the project base is shown relative
            // to it (the base itself as "."), anything else by its full path.
            return base != null && FileUtil.isAncestor(base, file.getPath(), false) ? relative(base, file.getPath()) : file.getPath();
        }
    }

    /**
     * A content root with its source folders in insertion order; only addSourceFolder changes the
     * list.
     */
    private static final class Entry implements ContentEntry {
        private final VirtualFile myFile;
        private final List<SourceFolder> mySourceFolders = new ArrayList<>();

        Entry(VirtualFile file) {
            myFile = file;
        }

        Entry copy() {
            Entry copy = new Entry(myFile);
            // A new list holding the same folder objects.
            copy.mySourceFolders.addAll(mySourceFolders);
            return copy;
        }

        @Nullable
        @Override
        public VirtualFile getFile() {
            return myFile;
        }

        @NotNull
        @Override
        public SourceFolder[] getSourceFolders() {
            return mySourceFolders.toArray(new SourceFolder[0]);
        }

        @NotNull
        @Override
        public SourceFolder addSourceFolder(@NotNull VirtualFile file, boolean isTestSource, @NotNull String packagePrefix) {
            // one source folder a path, as IntelliJ keeps them
            for (SourceFolder existing : mySourceFolders) {
                // Adding "/p/src" with prefix "a" and then with "b" returns the first folder,
                // whose prefix stays "a".
                if (file.equals(existing.getFile())) return existing;
            }
            // The test flag is not kept.
            SourceFolder folder = new SourceFolder() {
                @Override
                public VirtualFile getFile() {
                    return file;
                }

                @NotNull
                @Override
                public String getPackagePrefix() {
                    return packagePrefix;
                }
            };
            mySourceFolders.add(folder);
            return folder;
        }
    }

    /** The project's libraries; a model adds new ones on commit. Kept as IntelliJ keeps them, one file each in the project's .idea/libraries. */
    static final class Libraries extends ProjectLibraryTable {
        /**
         * Keyed by library name in insertion order; putting an existing name replaces its value
         * but keeps its place.
         */
        private final Map<String, Library> myLibraries = new LinkedHashMap<>();
        /**
         * Only remove calls these listeners, and only beforeLibraryRemoved; adding libraries
         * through a model tells none of them.
         */
        private final List<LibraryTable.Listener> myListeners = new ArrayList<>();
        /**
         * Null until load runs; while null, save and remove do no file work.
         */
        private java.io.File myDir;

        @Override
        public void addListener(@NotNull LibraryTable.Listener listener) {
            myListeners.add(listener);
        }

        /** Reads the libraries of the project folder; a library type's kind by its id from the registered library types. */
        void load(@NotNull java.io.File projectDir) throws Exception {
            // Set even when the folder is missing, so libraries committed later are still written
            // there.
            myDir = new java.io.File(projectDir, ".idea/libraries");
            java.io.File[] files = myDir.listFiles((d, name) -> name.endsWith(".xml"));
            if (files == null) return;
            // Sorting by file name gives a stable table order.
            java.util.Arrays.sort(files);
            for (java.io.File file : files) {
                Element element = JDOMUtil.load(file.toPath(), null).getChild("library");
                // The kind is that of the registered library type whose kind id equals the type
                // attribute; with no match or no attribute it stays null, and the last match wins.
                PersistentLibraryKind<?> kind = null;
                for (com.intellij.openapi.roots.libraries.LibraryType<?> type : com.intellij.openapi.roots.libraries.LibraryType.EP_NAME.getExtensionList()) {
                    if (type.getKind().getKindId().equals(element.getAttributeValue("type"))) kind = type.getKind();
                }
                // The name comes from the name attribute, not from the file name.
                HostLibrary library = new HostLibrary(element.getAttributeValue("name"), kind);
                // Only CLASSES and SOURCES roots are read, from child elements named after the
                // type.
                for (OrderRootType rootType : new OrderRootType[]{OrderRootType.CLASSES, OrderRootType.SOURCES}) {
                    Element roots = element.getChild(rootType.name());
                    if (roots == null) continue;
                    for (Element root : roots.getChildren("root")) {
                        VirtualFile file1 = com.intellij.openapi.vfs.LocalFileSystem.getInstance().refreshAndFindFileByIoFile(
                                new java.io.File(root.getAttributeValue("url").replace("file://$PROJECT_DIR$", projectDir.getPath()).replaceFirst("^file://", "")));
                        if (file1 != null) library.myRoots.computeIfAbsent(rootType, t -> new ArrayList<>()).add(file1);
                    }
                }
                // Two files naming the same library: the later one in sorted order replaces the
                // earlier.
                myLibraries.put(library.myName, library);
            }
        }

        private void save(@NotNull HostLibrary library) throws java.io.IOException {
            if (myDir == null) return;
            // myDir is "<project>/.idea/libraries", so its parent's parent is the project folder.
            String projectDir = myDir.getParentFile().getParent();
            Element element = new Element("library").setAttribute(attribute("name", library.myName));
            if (library.myKind != null) element.setAttribute(attribute("type", library.myKind.getKindId()));
            library.myRoots.forEach((type, files) -> {
                Element roots = new Element(type.name());
                for (VirtualFile file : files) roots.addContent(new Element("root").setAttribute(attribute("url", "file://" + file.getPath().replace(projectDir, "$PROJECT_DIR$"))));
                element.addContent(roots);
            });
            Element component = new Element("component").setAttribute(attribute("name", "libraryTable")).addContent(element);
            // The file is named after the library, e.g. "core" gives core.xml, overwritten on each
            // save.
            FileUtil.writeToFile(new java.io.File(myDir, library.myName + ".xml"), JDOMUtil.writeElement(component));
        }

        /** Removes the library from the table, as its Remove button on the Libraries page does: the table's listeners are told first. */
        void remove(@NotNull String name) {
            Library library = myLibraries.get(name);
            if (library == null) {
                System.out.println("[project] no library " + name);
                return;
            }
            // Listeners run while the library is still in the table.
            for (LibraryTable.Listener listener : myListeners) listener.beforeLibraryRemoved(library);
            myLibraries.remove(name);
            // The deleted file is the one named after the library; a loaded library whose file has
            // another name keeps that file.
            if (myDir != null) FileUtil.delete(new java.io.File(myDir, name + ".xml"));
            System.out.println("[project] library " + name + " removed");
        }

        @NotNull
        @Override
        public Library[] getLibraries() {
            // A copy in table order.
            return myLibraries.values().toArray(new Library[0]);
        }

        @NotNull
        @Override
        public LibraryTable.ModifiableModel getModifiableModel() {
            // Libraries created through this model, invisible to the table until commit.
            Map<String, Library> added = new LinkedHashMap<>();
            return new LibraryTable.ModifiableModel() {
                @Nullable
                @Override
                public Library getLibraryByName(@NotNull String name) {
                    // A pending library shadows a committed one of the same name.
                    return added.containsKey(name) ? added.get(name) : myLibraries.get(name);
                }

                @NotNull
                @Override
                public Library createLibrary(@NotNull String name, @Nullable PersistentLibraryKind<?> kind) {
                    HostLibrary library = new HostLibrary(name, kind);
                    // Creating one name twice in a model replaces the earlier pending library.
                    added.put(name, library);
                    return library;
                }

                @Override
                public void commit() {
                    // Committed libraries replace same-named ones already in the table.
                    myLibraries.putAll(added);
                    added.keySet().forEach(name -> System.out.println("[project] library " + name));
                    for (Library library : added.values()) {
                        try {
                            // Each library is saved after all are in the table, so a failed write
                            // stops the remaining saves while the table keeps them all.
                            save((HostLibrary) library);
                        } catch (java.io.IOException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            };
        }
    }

    private static final class HostLibrary implements LibraryEx {
        private final String myName;
        private final PersistentLibraryKind<?> myKind;
        /**
         * Roots per type in insertion order; duplicates are kept.
         */
        private final Map<OrderRootType, List<VirtualFile>> myRoots = new LinkedHashMap<>();

        HostLibrary(String name, PersistentLibraryKind<?> kind) {
            myName = name;
            myKind = kind;
        }

        @Nullable
        @Override
        public PersistentLibraryKind<?> getKind() {
            return myKind;
        }

        @Override
        public String getName() {
            return myName;
        }

        @NotNull
        @Override
        public com.intellij.openapi.roots.RootProvider getRootProvider() {
            // The provider answers each root type through getFiles.
            return this::getFiles;
        }

        @NotNull
        @Override
        public VirtualFile[] getFiles(@NotNull OrderRootType rootType) {
            // A root type with no roots gives an empty array.
            return myRoots.getOrDefault(rootType, List.of()).toArray(VirtualFile.EMPTY_ARRAY);
        }

        @NotNull
        @Override
        public ModifiableModelEx getModifiableModel() {
            // The model starts empty, not from the current roots.
            Map<OrderRootType, List<VirtualFile>> roots = new LinkedHashMap<>();
            return new ModifiableModelEx() {
                @Override
                public void addRoot(@NotNull VirtualFile file, @NotNull OrderRootType rootType) {
                    roots.computeIfAbsent(rootType, type -> new ArrayList<>()).add(file);
                }

                @Override
                public void commit() {
                    // Commit appends and never removes: CLASSES [a] plus a model's addRoot(b,
                    // CLASSES) gives [a, b]; it writes nothing to disk, which only a library table
                    // model's commit does.
                    roots.forEach((type, files) -> myRoots.computeIfAbsent(type, t -> new ArrayList<>()).addAll(files));
                }
            };
        }
    }
}
