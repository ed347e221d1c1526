/*
 * Writes a retrieved source package into the module's content directory and registers the written
 * directory as a source root. run() marks the VCS retrieve handler busy, saves editor documents,
 * and unzips the unpackaged archive entry by entry. The handler decides which entries are kept,
 * nested bundles are expanded, and the timestamp index is updated. The recorded directories are
 * then added as source folders under a write action, and the updated files are collected. After
 * the handler is released, notifications (skipped in silent mode) can open the VCS tool window or
 * offer a rollback of local changes under ApexVCS.
 */
package com.norvadex.apex.ide.project;

import com.intellij.notification.NotificationListener;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModel;
import com.intellij.openapi.roots.SourceFolder;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.VcsBundle;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;
import com.intellij.openapi.vcs.changes.ui.RollbackChangesDialog;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowId;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.content.Content;
import com.intellij.util.ArrayUtil;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashSet;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.timestamp.ApexTimestampIndex;
import com.norvadex.apex.ide.timestamp.ApexTimestampRetrieveHandler;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.FileRef;
import com.norvadex.apex.ide.util.SFResourceTypeManager;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.actions.SwitchVcsHandler;
import com.norvadex.apex.ide.vcs.checkout.SingleApexVcsRetrieveHandler;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.SFMetaType2NamesMap;
import com.norvadex.salesforce.client.impl.ZipUtil;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.util.SFException;
import com.norvadex.salesforce.util.SFSourcePackage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFSaveSourcesSubTask {
    private static final Logger LOG = Logger.getInstance(SFSaveSourcesSubTask.class);
    private static final String UNPACKAGED_DIR_NAME = "unpackaged";
    /**
     * Arguments are (content display name, wanted name), so this matches content whose name starts
     * with the wanted text.
     */
    private static final BiPredicate<String, String> STR_START_WITH_PREDICATE = (str, strStart) -> str.startsWith(strStart);
    private static final BiPredicate<String, String> STR_EQUALS_IGNORECASE_PREDICATE = (str1, str2) -> str1.equalsIgnoreCase(str2);

    private final SimpleModuleModelProvider myModuleModelProvider;
    private final Project myProject;
    private SingleApexVcsRetrieveHandler myVcsDownloadHandler;
    /**
     * Static resource file names from accepted entries, filled only by saveSources and passed to
     * SFResourceTypeManager after a successful run.
     */
    private Set<String> myRetrievedResources = new HashSet<>();
    private final SFDownloadSourcesResult myDownloadSourcesResult;
    private final boolean mySilentMode;
    private final ApexTimestampRetrieveHandler myTimestampRetrieveHandler;
    /**
     * The content root of the module's first content entry; the constructor fails if there is no
     * such entry or it has no file.
     */
    final VirtualFile myContentVDir;
    final File myContentDir;
    /**
     * Package prefix to directory name under the content root; saveSources records the unpackaged
     * dir under the empty prefix and setupModuleStructure registers each pair as a source folder.
     */
    final Map<String,String> packageName2DirNames = new HashMap<>();
    final ChangeListManager myChangeListManager;

    /**
     * Only the first content entry is used; an SFException is thrown when the module has none or
     * its root file is missing.
     */
    public SFSaveSourcesSubTask(Module module, @NotNull SFDownloadSourcesResult downloadSourcesResult, @NotNull ApexTimestampRetrieveHandler timestampRetrieveHandler, boolean silentMode) throws SFException {
        myDownloadSourcesResult = downloadSourcesResult;
        mySilentMode = silentMode;
        myProject = module.getProject();
        myModuleModelProvider = new DefaultSimpleModuleModelProvider(module);
        myVcsDownloadHandler = SingleApexVcsRetrieveHandler.create(myProject, downloadSourcesResult.getRequestedType2Names());
        ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(myModuleModelProvider.getModel().getContentEntries()));
        if (contentEntry == null) {
            throw new SFException(ApexBundle.getText("ApexVcs.error.no.content.entry"));
        }
        myContentVDir = contentEntry.getFile();
        if (myContentVDir == null) {
            throw new SFException(ApexBundle.getText("ApexVcs.error.invalid.content.entry"));
        }
        myContentDir = VfsUtilCore.virtualToIoFile(myContentVDir);
        myTimestampRetrieveHandler = timestampRetrieveHandler;
        myChangeListManager = ChangeListManager.getInstance(myProject);
    }

    /**
     * The handler stays busy from init to finishAndGetUpdatedFiles and is released in finally even
     * on failure; VcsException and IOException are rewrapped as SFException. Notifications and
     * resource association run only after success, outside the busy section. Elapsed time is
     * logged in whole seconds, so 1999 ms logs as 1 sec.
     */
    public FileGroup run() throws SFException {
        long startSave = System.currentTimeMillis();

        FileGroup updateResult;
        myVcsDownloadHandler.setRepositoryIsBusy(true);
        try {
            myVcsDownloadHandler.init(myContentVDir, getUnpackagedDir());
            // Flushes uncommitted editor documents to disk before the unzip writes files, so
            // pending edits are on disk when entries are processed.
            saveAllDocuments();
            saveSources();
            // Registers source folders only after saveSources has created the directories and
            // filled packageName2DirNames.
            invokeModuleStructureSetup();
            updateResult = myVcsDownloadHandler.finishAndGetUpdatedFiles();
        } catch (VcsException | IOException e) {
            throw new SFException(e);
        } finally {
            myVcsDownloadHandler.setRepositoryIsBusy(false);
        }

        notifyUpdateDone(updateResult);
        notifyRevertLocalChanges();
        associateResourcesTypes();

        LOG.info("Source files saved in " + TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startSave) + " sec");
        return updateResult;
    }

    /**
     * Does nothing in silent mode or when no static resources were accepted.
     */
    private void associateResourcesTypes() {
        if (isSilentMode()) {
            return;
        }
        if (ContainerUtil.notNullize(myRetrievedResources).isEmpty()) {
            return;
        }

        SFResourceTypeManager resTypeMngr = new SFResourceTypeManager(myProject);
        resTypeMngr.associateResourcesTypes(myRetrievedResources);
    }

    private void saveAllDocuments() {
        // Saving documents modifies files, so it runs inside a write command; each uncommitted
        // document is saved in turn.
        new WriteCommandAction.Simple(myProject, PsiFile.EMPTY_ARRAY) {
            @Override
            protected void run() throws Throwable {
                for (com.intellij.openapi.editor.Document document : com.intellij.psi.PsiDocumentManager.getInstance(myProject).getUncommittedDocuments()) FileDocumentManager.getInstance().saveDocument(document);
            }
        }.execute();
    }

    /**
     * Creates the unpackaged dir and refreshes the timestamp handler with the package's file
     * properties before any entry is handled. Per entry, a package.xml that already exists on disk
     * is skipped entirely. The handler then decides acceptance, an expanded bundle is unpacked
     * whether or not it was accepted, and only accepted entries are recorded, indexed and saved.
     */
    private void saveSources() throws IOException, SFException {
        File unpackagedDir = getUnpackagedDir();
        String unpackagedDirName = unpackagedDir.getName();
        FileUtil.createDirectory(unpackagedDir);
        SFSourcePackage sourceOfUnpackaged = myDownloadSourcesResult.getSourceOfUnpackaged();
        myTimestampRetrieveHandler.refresh(sourceOfUnpackaged.getFileProperties());
        ApexTimestampIndex timestampIndex = ApexTimestampIndex.getInstance(myProject);

        ZipUtil.unzip(sourceOfUnpackaged.getZipData(), unpackagedDir, entry -> {
            String fileName = entry.getFilename();

            if (isPackageDescriptorThatAlreadyExists(fileName, unpackagedDir)) return;

            FilePath filePath = VcsUtil.getFilePath(entry.getDestinationPath());

            // The flag is wrapped in a Ref and handed to the handler; it is read back only after
            // the handler call, so that later value decides bundle expansion.
            Ref<Boolean> isExpandedBundleOrPartRef = Ref.create(ComponentTypeManager.getInstance(myProject).isExpandedBundleOrPart(new FileRef(filePath)));

            boolean isApexVcsAcceptedEntry;

            try {
                isApexVcsAcceptedEntry = myVcsDownloadHandler.processUnpackagedEntry(entry, isExpandedBundleOrPartRef, myTimestampRetrieveHandler);
            } catch (VcsException e) {
                throw new SFException(e);
            }

            if (isExpandedBundleOrPartRef.get()) {
                saveExpandedBundle(entry);
            }

            // Rejected entries are neither saved nor indexed nor recorded as resources.
            if (!isApexVcsAcceptedEntry) return;
            if(isResourceName(fileName)){
                myRetrievedResources.add(fileName);
            }
            // The index record is written before entry.save() writes the file itself.
            timestampIndex.addOrUpdateRecord(filePath, myTimestampRetrieveHandler);
            entry.save();

        });

        // The empty key is the empty package prefix, matching the source folder getUnpackagedDir
        // looks for.
        packageName2DirNames.put("", unpackagedDirName);

    }

    /**
     * Unzips the bundle content into a directory at the entry's destination path; each inner entry
     * is saved only if the handler accepts it, using the overload without the bundle flag.
     */
    private void saveExpandedBundle(ZipUtil.UnpackedEntry entry) throws IOException, SFException {
        ZipUtil.unzip(entry.getContent(), new File(FileUtil.toSystemDependentName(entry.getDestinationPath())),
                bundleEntry -> {
                    try {
                        if (myVcsDownloadHandler.processUnpackagedEntry(bundleEntry, myTimestampRetrieveHandler)) {
                            bundleEntry.save();
                        }
                    } catch (VcsException e) {
                        throw new SFException(e);
                    }
                });
    }

    /**
     * The entry name is taken relative to destinationDir; for example, "package.xml" with
     * destinationDir/package.xml present gives true and the entry is skipped.
     */
    private static boolean isPackageDescriptorThatAlreadyExists(String entryName, File destinationDir) {
        return isPackageDescriptor(entryName) && new File(destinationDir, FileUtil.toSystemDependentName(entryName)).exists();
    }

    /**
     * Compares only the part after the last '/', case-sensitively: "src/package.xml" gives true,
     * "package.xml.bak" gives false.
     */
    public static boolean isPackageDescriptor(String entryName) {
        return StringUtil.equals(StringUtil.getShortName(entryName, '/'), "package.xml");
    }

    private static boolean isResourceName(String fileName) {
        return SFMetaComponentType.get(fileName) == SFMetaComponentType.STATIC_RESOURCE;
    }

    /**
     * Returns the first source folder with an empty package prefix; if none exists, it falls back
     * to the "unpackaged" child of the content dir. Throws if that source folder has no virtual
     * file.
     */
    private File getUnpackagedDir() throws SFException {
        SourceFolder[] sourceFolders = getSourceFolders();
        for (SourceFolder sourceFolder : sourceFolders) {
            if (sourceFolder.getPackagePrefix().isEmpty()) {
                VirtualFile file = sourceFolder.getFile();
                if (file == null) {
                    throw new SFException("No virtual file associated with source root " + sourceFolder);
                }
                return VfsUtilCore.virtualToIoFile(file);
            }
        }
        return new File(myContentDir, UNPACKAGED_DIR_NAME);
    }

    /**
     * WriteAction.run takes a lambda that cannot throw the checked SFException, so the error is
     * parked in a Ref and rethrown once the write action returns.
     */
    private void invokeModuleStructureSetup() throws SFException {
        final Ref<SFException> errorRef = new Ref<>();
        WriteAction.run(() -> {
                try {
                    setupModuleStructure();
                } catch (SFException e) {
                    errorRef.set(e);
                }
        });

        if (errorRef.get() != null) throw errorRef.get();
    }

    /**
     * A fresh modifiable model is committed on success and disposed on SFException, so a failed
     * setup leaves the root model unchanged. A missing package dir aborts the registration of all
     * folders.
     */
    private void setupModuleStructure() throws SFException {
        SimpleModifiableModuleModel modifiableModel = myModuleModelProvider.getModifiableModel();
        try {
            ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(modifiableModel.getContentEntries()));
            if (contentEntry == null) {
                throw new SFException("Content entry not found");
            }
            // Synchronous, non-recursive refresh so findChild can see the directory just created
            // on disk.
            myContentVDir.refresh(false, false);

            for (Map.Entry<String, String> packageName2DirName : packageName2DirNames.entrySet()) {
                VirtualFile srcRoot = myContentVDir.findChild(packageName2DirName.getValue());
                if (srcRoot == null) {
                    throw new SFException("Package dir not found");
                }
                // The false argument registers the folder as a production source, not a test
                // source; the map key becomes the package prefix.
                contentEntry.addSourceFolder(srcRoot, false, packageName2DirName.getKey());
            }
            modifiableModel.commit();
        } catch (SFException e) {
            modifiableModel.dispose();
            throw e;
        }
    }

    /**
     * Uses the unfiltered requested names. If any of them have local changes, it shows a message
     * with their count, and clicking it opens the rollback dialog for those paths.
     */
    private void notifyRevertLocalChanges() {
        if (isSilentMode()) return;

        new Switch2ApexVcsHandler(myProject) {
            @Override
            protected void doPerform() {
                List<FilePath> localChanges = getLocalChangedRequestedItems(myDownloadSourcesResult.getNotFilteredRequestedType2Names());
                if (localChanges.isEmpty()) {
                    return;
                }
                new SFUINotifier()
                        .withNotificationListener(activateUpdateInfoRevertChangesContent(localChanges))
                        .showMessage(ApexBundle.getText("update.done.with.revert", localChanges.size()));
            }
        }.performUnderApexVCS();
    }

    /**
     * Expires the notification before opening the rollback dialog, which also runs with ApexVCS
     * preferred.
     */
    private NotificationListener activateUpdateInfoRevertChangesContent(List<FilePath> filePathList) {
        return (notification, event) -> {
            notification.expire();
            new Switch2ApexVcsHandler(myProject) {
                @Override
                protected void doPerform() {
                    RollbackChangesDialog.rollbackChanges(myProject, filePathList2Changes(filePathList));
                }
            }.performUnderApexVCS();
        };
    }

    /**
     * Paths with no current change are dropped, so the result can be shorter than the input.
     */
    private List<Change> filePathList2Changes(List<FilePath> filePathList) {
        List<Change> changes = new ArrayList<>();
        ChangeListManager clManager = ChangeListManager.getInstance(myProject);
        filePathList.forEach(nextPath -> {
            Change nextChange = clManager.getChange(nextPath);
            if (nextChange != null) {
                changes.add(nextChange);
            }
        });
        return changes;
    }

    /**
     * Returns an empty list when ApexVcs is absent or the unpackaged dir cannot be resolved
     * (logged at info). Each requested name is mapped to an entry path under the unpackaged dir
     * and kept only if the change list manager reports a change for it.
     */
    private List<FilePath> getLocalChangedRequestedItems(SFMetaType2NamesMap namesMap) {
        ApexVcs vcs = ApexVcs.getInstance(myProject);
        if (vcs == null) {
            return Collections.emptyList();
        }
        String rootPath;
        try {
            rootPath = getUnpackagedDir().getPath();
        } catch (SFException e) {
            LOG.info(e);
            return Collections.emptyList();
        }
        List<FilePath> result = new ArrayList<>();
        for (Map.Entry<SFMetaComponentType, SFMetaType2NamesMap.SFMetaComponentTypeSelection> type2names : namesMap.entrySet()) {
            SFMetaComponentType type = type2names.getKey();
            SFMetaType2NamesMap.SFMetaComponentTypeSelection nextSelection = type2names.getValue();
            result.addAll(nextSelection.getNames().stream()
                    .map(nextName -> ApexFileUtil.createEntryFilePath(type, nextName, rootPath))
                    .filter(filePath -> myChangeListManager.getChange(filePath) != null)
                    .collect(Collectors.toList()));
        }
        return result;
    }

    /**
     * Subclasses put their work in doPerform and start it through performUnderApexVCS.
     */
    private static abstract class Switch2ApexVcsHandler extends SwitchVcsHandler {

        public Switch2ApexVcsHandler(@Nullable Project project) {
            super(project);
        }

        // Runs doPerform() with ApexVCS as the preferred VCS, switching back afterwards if it was not
        public void performUnderApexVCS() {
            // Waits for a change list update before checking the preferred VCS. After switching,
            // it waits for a second update so changes are recomputed, and switches back in finally
            // even if doPerform throws.
            ChangeListManager.getInstance(getProject()).invokeAfterUpdate(() -> {
                // Compares against the literal name "ApexVCS".
                if (getPreferredVcsName().equals("ApexVCS")) {
                    doPerform();
                } else {
                    switchPreferred();
                    ChangeListManager.getInstance(getProject()).invokeAfterUpdate(() -> {
                        try {
                            doPerform();
                        } finally {
                            switchPreferred();
                        }
                    }, InvokeAfterUpdateMode.BACKGROUND_NOT_CANCELLABLE, "", ModalityState.any());
                }
            }, InvokeAfterUpdateMode.BACKGROUND_NOT_CANCELLABLE, "", ModalityState.any());
        }

        protected abstract void doPerform();

    }

    /**
     * Skipped in silent mode or with no result. A result with no children picks the up-to-date
     * message; otherwise the update-done message is used.
     */
    private void notifyUpdateDone(FileGroup updateResult) {
        if (isSilentMode() || null == updateResult) {
            return;
        }

        String doneMsg = ApexBundle.getText(updateResult.getChildren().isEmpty() ? "retrieve.up.to.date" : "update.done");

        new SFUINotifier()
                .withNotificationListener(activateUpdateInfoContent()).showMessage(doneMsg);
    }

    /**
     * Does nothing if there is no VCS tool window. After activation it selects content whose name
     * starts with the update info name, otherwise content whose name equals the VCS console name
     * ignoring case, otherwise it leaves the selection as is.
     */
    private NotificationListener activateUpdateInfoContent() {
        return (notification, event) -> {
            notification.expire();
            ToolWindow window = ToolWindowManager.getInstance(myProject).getToolWindow(ToolWindowId.VCS);
            if (window == null) {
                return;
            }
            window.activate(() -> {
                Content[] contents = window.getContentManager().getContents();

                Content content = findContentByDisplayName(contents, ApexBundle.getText("vcs.update.info.toolwindow.display.name"), STR_START_WITH_PREDICATE);
                if (content == null) {
                    content = findContentByDisplayName(contents, VcsBundle.message("vcs.console.toolwindow.display.name"), STR_EQUALS_IGNORECASE_PREDICATE);
                }
                if (content != null) {
                    window.getContentManager().setSelectedContent(content);
                }
            });
        };
    }

    public boolean isSilentMode() {
        return mySilentMode;
    }

    /**
     * Returns null for a null or empty array; otherwise it returns the first content the predicate
     * accepts, or null if none does.
     */
    private static Content findContentByDisplayName(Content[] contents, @NotNull String displayName, @NotNull BiPredicate<String, String> predicate) {
        if (contents == null || contents.length == 0) return null;

        return ContainerUtil.find(contents, content -> predicate.test(content.getDisplayName(), displayName));
    }

    /**
     * Reads a fresh model on each call and looks only at the first content entry.
     */
    @NotNull
    private SourceFolder[] getSourceFolders() throws SFException {
        ContentEntry contentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(myModuleModelProvider.getModel().getContentEntries()));
        if (contentEntry == null) {
            throw new SFException("Content entry not found");
        }
        return contentEntry.getSourceFolders();
    }

    /**
     * Module model access goes through these interfaces; the class itself uses
     * DefaultSimpleModuleModelProvider, which is backed by ModuleRootManager.
     */
    public static interface SimpleModuleModelProvider {
        SimpleModuleModel getModel();

        SimpleModifiableModuleModel getModifiableModel();
    }

    public static interface SimpleModuleModel {
        @NotNull
        ContentEntry[] getContentEntries();
    }

    public static interface SimpleModifiableModuleModel extends SimpleModuleModel {
        void commit();

        void dispose();
    }

    /**
     * Each getModifiableModel call creates a new modifiable root model that the caller must commit
     * or dispose.
     */
    private static class DefaultSimpleModuleModelProvider implements SimpleModuleModelProvider {
        private final ModuleRootManager myRootManager;

        public DefaultSimpleModuleModelProvider(Module module) {
            myRootManager = ModuleRootManager.getInstance(module);
        }

        @Override
        public SimpleModuleModel getModel() {
            return new SimpleModuleModelImpl(myRootManager);
        }

        @Override
        public SimpleModifiableModuleModel getModifiableModel() {
            return new SimpleModifiableModuleModelImpl(myRootManager.getModifiableModel());
        }

    }

    public static class SimpleModuleModelImpl implements SimpleModuleModel {
        private final ModuleRootModel myRootModel;

        public SimpleModuleModelImpl(ModuleRootModel rootModel) {
            myRootModel = rootModel;
        }

        @NotNull
        @Override
        public ContentEntry[] getContentEntries() {
            return myRootModel.getContentEntries();
        }
    }

    private static class SimpleModifiableModuleModelImpl extends SimpleModuleModelImpl implements SimpleModifiableModuleModel {
        private final ModifiableRootModel myModifiableRootModel;

        public SimpleModifiableModuleModelImpl(ModifiableRootModel rootModel) {
            super(rootModel);
            myModifiableRootModel = rootModel;
        }

        /**
         * After committing the root change, completes the dumb-mode tasks just queued so
         * indexing-dependent work sees the new source folders.
         */
        @Override
        public void commit() {
            myModifiableRootModel.commit();
            DumbService.getInstance(myModifiableRootModel.getProject()).completeJustSubmittedTasks();
        }

        @Override
        public void dispose() {
            myModifiableRootModel.dispose();
        }
    }

}
