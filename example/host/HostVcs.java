package host;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.mock.MockApplication;
import com.intellij.mock.MockProject;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.impl.ExtensionsAreaImpl;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.AbstractVcs;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.FileStatusManager;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.VcsFileListenerContextHelper;
import com.intellij.openapi.vcs.VcsKey;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ChangeProvider;
import com.intellij.openapi.vcs.changes.ChangelistBuilder;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.IgnoredFileBean;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;
import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vcs.changes.VcsDirtyScope;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vcs.impl.DefaultVcsRootPolicy;
import com.intellij.openapi.vcs.impl.ProjectLevelVcsManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.vcsUtil.VcsUtil;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * IntelliJ's VCS part: the VCS manager holds the VCSs plugin.xml declares, with the project folder mapped to the
 * first; the change lists are what the VCSs' change providers report over the whole project, as last worked out (again
 * once the files have changed or were marked dirty, not while a task runs), and what waits for them to be up to date
 * runs at once.
 */
final class HostVcs extends ChangeListManager {
    private final MockProject myProject;
    /**
     * Null until the first getAllChanges call. After that it is only replaced, together with
     * myLastStamp and myDirty.
     */
    private List<Change> myLastChanges;
    private long myLastStamp;
    /**
     * Set by the dirty-scope manager registered below and cleared each time the changes are worked
     * out again.
     */
    private boolean myDirty;
    /**
     * Replaced whole rather than grown in place, so an array getFilesToIgnore handed out keeps its
     * length.
     */
    private IgnoredFileBean[] myFilesToIgnore = new IgnoredFileBean[0];

    private HostVcs(MockProject project) {
        myProject = project;
    }

    /** Registers the change lists, what the VCS manager is made from, and the application's properties the VCS options live in. */
    static void registerServices(@NotNull MockProject project) {
        MockApplication application = (MockApplication) ApplicationManager.getApplication();
        // Registered once per application, so projects made later share the properties already
        // there.
        if (application.getPicoContainer().getComponentInstance(PropertiesComponent.class.getName()) == null) {
            application.registerService(PropertiesComponent.class, new StoredProperties());
        }
        // The VCS compares documents; the document of a binary file asks the decompilers, of which there are none.
        ExtensionsAreaImpl area = application.getExtensionArea();
        // Guarded like the properties, for a second project in the same application.
        if (!area.hasExtensionPoint("com.intellij.filetype.decompiler")) {
            area.registerExtensionPoint("com.intellij.filetype.decompiler", "com.intellij.util.KeyedLazyInstanceEP", ExtensionPoint.Kind.BEAN_CLASS);
        }
        HostVcs changeLists = new HostVcs(project);
        project.registerService(ChangeListManager.class, changeLists);
        // What is marked dirty (as after a commit, where only the VCS's own records change) makes the next update work the change lists out again.
        project.registerService(VcsDirtyScopeManager.class, new VcsDirtyScopeManager() {
            // Any file marks the whole project dirty, since computeChanges always asks the
            // providers about the whole project.
            @Override
            public void fileDirty(@NotNull VirtualFile file) {
                markEverythingDirty();
            }

            @Override
            public void fileDirty(@NotNull FilePath file) {
                markEverythingDirty();
            }

            @Override
            public void filesDirty(@Nullable Collection<VirtualFile> filesDirty, @Nullable Collection<VirtualFile> dirsRecursivelyDirty) {
                markEverythingDirty();
            }

            @Override
            public void markEverythingDirty() {
                changeLists.myDirty = true;
            }
        });
        project.registerService(FileStatusManager.class, new FileStatusManager() {
        });
        project.registerService(ProjectManager.class, new ProjectManager());
        project.registerService(DefaultVcsRootPolicy.class, new DefaultVcsRootPolicy() {
        });
        project.registerService(VcsFileListenerContextHelper.class, new VcsFileListenerContextHelper());
    }

    /**
     * Gives the project's VCS manager the VCSs, the project folder going to the first; a project folder holding a
     * Git repository (.git) is mapped to Git as well, as IntelliJ's root detection with its Git plug-in maps it.
     */
    static void registerVcss(@NotNull MockProject project, @NotNull List<AbstractVcs> vcss) {
        // With no VCS there are no mappings and nothing is activated.
        if (vcss.isEmpty()) return;
        ProjectLevelVcsManager manager = ProjectLevelVcsManager.getInstance(project);
        List<VcsDirectoryMapping> mappings = new ArrayList<>();
        // The first VCS takes the project folder and is the one activated below.
        mappings.add(new VcsDirectoryMapping(project.getBasePath(), vcss.get(0).getName()));
        if (new File(project.getBasePath(), ".git").isDirectory()) {
            // The list is copied before Git is added, so the caller's list stays as it was and may
            // be unmodifiable.
            vcss = new ArrayList<>(vcss);
            vcss.add(new Git(project));
            // The same folder is mapped twice, once for each VCS.
            mappings.add(new VcsDirectoryMapping(project.getBasePath(), Git.NAME));
        }
        for (AbstractVcs vcs : vcss) {
            ((ProjectLevelVcsManagerImpl) manager).registerVcs(vcs);
            System.out.println("[host] vcs " + vcs.getName());
        }
        manager.setDirectoryMappings(mappings);
        // Only the first VCS is activated here. Git is registered and mapped, but this method
        // never activates it.
        vcss.get(0).doActivate();
    }

    /** IntelliJ's Git plug-in, as far as the VCS manager sees it: a VCS of that name; it tracks no changes here. */
    private static final class Git extends AbstractVcs {
        /**
         * Must equal the name in Git's directory mapping above.
         */
        static final String NAME = "Git";

        Git(MockProject project) {
            super(project, NAME);
        }

        @Override
        public String getDisplayName() {
            return NAME;
        }

        @Override
        public Configurable getConfigurable() {
            return null;
        }
    }

    /** vcs-options [TEXT=on|off]...: the VCS's settings page; sets the check boxes of those texts, applies the page, prints the boxes. */
    static void options(@NotNull MockProject project, @NotNull List<String> args) throws ConfigurationException {
        // Only the first active VCS's settings page is used.
        AbstractVcs[] vcss = ((ProjectLevelVcsManagerImpl) ProjectLevelVcsManager.getInstance(project)).getAllActiveVcss();
        if (vcss.length == 0) {
            System.out.println("no VCS");
            return;
        }
        Configurable page = vcss[0].getConfigurable();
        JComponent ui = page.createComponent();
        // reset fills the new boxes with the stored settings, so boxes no argument names keep
        // their stored state.
        page.reset();
        List<JCheckBox> boxes = new ArrayList<>();
        collect(ui, boxes);
        for (String arg : args) {
            // The text runs up to the last '=', so "A=B=on" sets the box "A=B". Any value but
            // "on", such as "off", clears the box.
            String text = arg.substring(0, arg.lastIndexOf('='));
            for (JCheckBox box : boxes) {
                // Every box with that text is set, not only the first.
                if (box.getText().equals(text)) box.setSelected(arg.endsWith("=on"));
            }
        }
        // apply runs only when a box changed, so unchanged settings are not written.
        if (page.isModified()) page.apply();
        System.out.println("[settings] " + page.getDisplayName());
        for (JCheckBox box : boxes) System.out.println("[settings] [" + (box.isSelected() ? "x" : " ") + "] " + box.getText());
    }

    /**
     * Depth-first in component order, so boxes in nested panels are found too.
     */
    private static void collect(Container container, List<JCheckBox> boxes) {
        for (Component component : container.getComponents()) {
            if (component instanceof JCheckBox) boxes.add((JCheckBox) component);
            if (component instanceof Container) collect((Container) component, boxes);
        }
    }

    @Override
    public void invokeAfterUpdate(@NotNull Runnable afterUpdate, @NotNull InvokeAfterUpdateMode mode, @Nullable String title, @Nullable ModalityState state) {
        // Runs at once on the calling thread. getAllChanges works the lists out when asked, so
        // there is no update to wait for.
        afterUpdate.run();
    }

    @NotNull
    @Override
    public Collection<Change> getChangesIn(@NotNull VirtualFile dir) {
        // A change counts if either revision is under dir, so a file moved out of dir or into it
        // is included.
        List<Change> result = new ArrayList<>();
        for (Change change : getAllChanges()) {
            if (isUnder(dir.getPath(), change.getBeforeRevision()) || isUnder(dir.getPath(), change.getAfterRevision())) result.add(change);
        }
        return result;
    }

    private static boolean isUnder(String path, @Nullable ContentRevision revision) {
        // isAncestor with strict false also accepts path itself.
        return revision != null && FileUtil.isAncestor(path, revision.getFile().getPath(), false);
    }

    @Nullable
    @Override
    public Change getChange(@NotNull FilePath file) {
        // The first change in getAllChanges order whose new or old path is the file, so a moved
        // file is found by either path.
        for (Change change : getAllChanges()) {
            if (change.getAfterRevision() != null && change.getAfterRevision().getFile().equals(file)) return change;
            if (change.getBeforeRevision() != null && change.getBeforeRevision().getFile().equals(file)) return change;
        }
        return null;
    }

    @Nullable
    @Override
    public Change getChange(@NotNull VirtualFile file) {
        return getChange(VcsUtil.getFilePath(file));
    }

    /** What each VCS's change provider reports with the whole project dirty. */
    @NotNull
    @Override
    public Collection<Change> getAllChanges() {
        // As IntelliJ's change lists, the state of the last update: worked out again once a file has changed or was marked
        // dirty since, but not while a task runs (an ApexVCS operation, whose change provider reports nothing meanwhile).
        long stamp = filesStamp(new File(myProject.getBasePath()));
        // Every call walks the files for the stamp, even when the cached list is returned. Callers
        // get a copy, never the cached list. While a task runs, the last lists are kept even if
        // dirty. Before any lists exist they are still worked out.
        if (myLastChanges != null && ((!myDirty && stamp == myLastStamp) || ProgressManager.getInstance().hasProgressIndicator())) return new ArrayList<>(myLastChanges);
        // Reset before computeChanges rather than after, so a dirty mark made while the providers
        // run is kept for the next call.
        myLastStamp = stamp;
        myDirty = false;
        myLastChanges = computeChanges();
        return new ArrayList<>(myLastChanges);
    }

    /** A stamp of the project's files (not the host's and IntelliJ's own: its settings and module files, nor ApexVCS's snapshots): their paths, sizes and times. */
    private static long filesStamp(File dir) {
        // Seeded with the folder's path, so an empty folder still adds to its parent's stamp and
        // adding one changes it.
        long stamp = dir.getPath().hashCode();
        File[] children = dir.listFiles();
        // A folder that cannot be listed counts by its path only.
        if (children == null) return stamp;
        for (File child : children) {
            // These names are skipped at every depth, not only in the project folder.
            if (child.getName().equals(".host") || child.getName().equals(".idea") || child.getName().equals(".apex") || child.getName().endsWith(".iml")) continue;
            // A 100-byte file adds path hash × 17 + 1300 + its modified time. Each entry
            // multiplies the stamp so far by 31, so the result depends on the order listFiles
            // returns. Long arithmetic wraps on overflow.
            stamp = stamp * 31 + (child.isDirectory() ? filesStamp(child) : child.getPath().hashCode() * 17L + child.length() * 13L + child.lastModified());
        }
        return stamp;
    }

    @NotNull
    private List<Change> computeChanges() {
        // Keyed by path in report order. A later report for the same path replaces the earlier one
        // but keeps its place, so a later VCS's change wins over an earlier one's.
        Map<String, Change> changes = new LinkedHashMap<>();
        ChangelistBuilder builder = new ChangelistBuilder() {
            @Override
            public void processChange(Change change, VcsKey vcsKey) {
                // A deletion has only a before revision. A change with neither revision is not
                // expected here.
                ContentRevision revision = change.getAfterRevision() != null ? change.getAfterRevision() : change.getBeforeRevision();
                changes.put(revision.getFile().getPath(), change);
            }

            @Override
            public void removeRegisteredChangeFor(FilePath path) {
                changes.remove(path.getPath());
            }
        };
        VirtualFile baseDir = myProject.getBaseDir();
        // The scope claims the whole project folder recursively and lists no single files.
        VcsDirtyScope everything = new VcsDirtyScope() {
            @Override
            public Collection<VirtualFile> getAffectedContentRoots() {
                return Collections.singletonList(baseDir);
            }

            @Override
            public Set<FilePath> getDirtyFiles() {
                return Collections.emptySet();
            }

            @Override
            public Set<FilePath> getDirtyFilesNoExpand() {
                return Collections.emptySet();
            }

            @Override
            public Set<FilePath> getRecursivelyDirtyDirectories() {
                return Collections.singleton(VcsUtil.getFilePath(baseDir));
            }

            @Override
            public boolean wasEveryThingDirty() {
                return true;
            }
        };
        for (AbstractVcs vcs : ((ProjectLevelVcsManagerImpl) ProjectLevelVcsManager.getInstance(myProject)).getAllActiveVcss()) {
            ChangeProvider provider = vcs.getChangeProvider();
            if (provider == null) continue;
            try {
                // The providers' progress goes to an indicator that prints nothing.
                provider.getChanges(everything, builder, new EmptyProgressIndicator(), new com.intellij.openapi.vcs.changes.ChangeListManagerGate() {
                });
            } catch (VcsException e) {
                // A failing VCS is reported and the others still run. Changes it reported before
                // throwing stay in the map.
                System.out.println("[vcs] " + vcs.getName() + ": " + e.getMessage());
            }
        }
        // A fresh list, which getAllChanges caches.
        return new ArrayList<>(changes.values());
    }

    @Override
    public LocalChangeList getDefaultChangeList() {
        // The changes are fixed when the list is made. A later update does not show in this
        // object.
        Collection<Change> changes = getAllChanges();
        return new LocalChangeList() {
            @Override
            public Collection<Change> getChanges() {
                return changes;
            }

            @Override
            public String getName() {
                return "Default";
            }
        };
    }

    @Override
    public boolean isIgnoredFile(@NotNull VirtualFile file) {
        // What the file type manager ignores IntelliJ's file system never shows.
        for (VirtualFile dir = file; dir != null; dir = dir.getParent()) {
            if (com.intellij.openapi.fileTypes.FileTypeManager.getInstance().isFileIgnored(dir)) return true;
        }
        for (IgnoredFileBean bean : myFilesToIgnore) {
            // Beans without a path are skipped. A bean's own folder counts as ignored, because
            // isAncestor is not strict.
            if (bean.getPath() != null && FileUtil.isAncestor(bean.getPath(), file.getPath(), false)) return true;
        }
        return false;
    }

    /** One more ignored folder, in the list setFilesToIgnore replaces. */
    @Override
    public void addDirectoryToIgnoreImplicitly(@NotNull String path) {
        IgnoredFileBean[] files = Arrays.copyOf(myFilesToIgnore, myFilesToIgnore.length + 1);
        // Converted to '/' separators so it compares with VirtualFile paths.
        files[myFilesToIgnore.length] = new IgnoredFileBean(FileUtil.toSystemIndependentName(path));
        myFilesToIgnore = files;
    }

    @Override
    public IgnoredFileBean[] getFilesToIgnore() {
        return myFilesToIgnore;
    }

    @Override
    public void setFilesToIgnore(IgnoredFileBean... filesToIgnore) {
        myFilesToIgnore = filesToIgnore;
    }

    /** The application's properties, kept in the config folder so they outlive one run. */
    private static final class StoredProperties extends PropertiesComponent {
        /**
         * The config path is read when the properties are made.
         */
        private final File myFile = new File(System.getProperty("idea.config.path"), "options/properties.txt");
        private final Properties myValues = new Properties();

        StoredProperties() {
            // With no file yet, the properties start empty.
            if (myFile.isFile()) {
                try (Reader reader = new FileReader(myFile)) {
                    myValues.load(reader);
                } catch (IOException e) {
                    // A file that cannot be read makes construction fail, so the service is not
                    // registered.
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override
        public boolean isValueSet(@NotNull String name) {
            return myValues.containsKey(name);
        }

        @Nullable
        @Override
        public String getValue(@NotNull String name) {
            return myValues.getProperty(name);
        }

        @Override
        public void setValue(@NotNull String name, boolean value, boolean defaultValue) {
            // A value equal to its default is removed. It then reads back as null, and the file
            // holds only values that differ from their defaults.
            setValue(name, value == defaultValue ? null : String.valueOf(value));
        }

        @Override
        public void setValue(@NotNull String name, @Nullable String value) {
            if (value == null) myValues.remove(name);
            else myValues.setProperty(name, value);
            // Each change rewrites the whole file. The folder is made on the first write.
            myFile.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(myFile)) {
                myValues.store(writer, null);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
