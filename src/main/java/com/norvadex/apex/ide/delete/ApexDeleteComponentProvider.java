/*
 * Watches deletions on the local file system and runs follow-up cleanup for files inside this
 * project's base path when an Apex VCS is available. Each event gets its own FileDeleteHandler
 * holding the event, the VCS and the deleted file. Deleting the main part of a Lightning bundle
 * deletes the whole bundle folder and shows a notification offering to suppress such notices or
 * roll the change back. Any other deletion removes the file's meta XML and may mark the bundle's
 * main component dirty. The listener is added in projectOpened and removed in projectClosed, so
 * the two calls must stay paired.
 */
package com.norvadex.apex.ide.delete;

import com.intellij.openapi.components.AbstractProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.VcsDirtyScopeManager;
import com.intellij.openapi.vcs.changes.ui.RollbackChangesDialog;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.staticResourceBundle.ExpandBundleAction;
import com.norvadex.apex.ide.util.ApexFileUtil;
import com.norvadex.apex.ide.util.MetaXmlHelper;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.index.IndexRecord;
import com.norvadex.apex.ide.vcs.index.IndexRecordType;
import com.norvadex.lightning.LightningUtil;
import com.norvadex.salesforce.client.impl.ComponentTypeManager;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Project component that reacts to file deletions under its own project: the listener is registered on
 * the application-wide VirtualFileManager, so handling is filtered per event by the checks below.
 */
public class ApexDeleteComponentProvider extends AbstractProjectComponent {
    /**
     * Link descriptions carried by the notification's hyperlinks, compared against the clicked
     * link's description.
     */
    private final static String SUPPRESS_CHECK = "suppress";
    private final static String REVERT = "revert";
    /**
     * Group id of the main-part notification; disabling this group through the suppress link stops
     * these notices from showing.
     */
    private static final String DELETE_LIGHTNING_MAIN_PART_SUPPRESSED_GROUP = "JetForcer delete lightning main part check suppress";

    /**
     * Kept as one instance so that projectClosed removes the same listener object that
     * projectOpened added.
     */
    private final VirtualFileListener myVirtualFileDeletedAdapter = new VirtualFileDeletedAdapter();


    public ApexDeleteComponentProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public void projectOpened() {
        // The "file" file system is the local disk, so events arrive for every path on it, not
        // only this project's.
        VirtualFileManager.getInstance().getFileSystem("file").addVirtualFileListener(myVirtualFileDeletedAdapter);
    }

    @Override
    public void projectClosed() {
        VirtualFileManager.getInstance().getFileSystem("file").removeVirtualFileListener(myVirtualFileDeletedAdapter);
    }

    private static Change filePath2Change(@NotNull VirtualFile vf, @NotNull Project project) {
        return ChangeListManager.getInstance(project).getChange(vf);
    }

    private class VirtualFileDeletedAdapter extends VirtualFileAdapter {
        @Override
        public void fileDeleted(@NotNull VirtualFileEvent event) {
            String basePath = myProject.getBasePath();
            // With strict set to false, the base path itself also counts as inside; for base /p, a
            // file at /p/src/A.cls passes and /q/A.cls returns here.
            if (basePath == null || !FileUtil.isAncestor(basePath, event.getFile().getPath(), false)) {
                return;
            }
            ApexVcs vcs = ApexVcs.getInstance(myProject);
            if (vcs == null) {
                return;
            }
            // A fresh handler per event, so nothing is shared between deletions.
            FileDeleteHandler handler = new FileDeleteHandler(event, vcs);
            handler.handle();
        }
    }

    private class FileDeleteHandler {
        private final VirtualFileEvent myEvent;
        private final ApexVcs myVcs;
        private final VirtualFile myEventFile;

        public FileDeleteHandler(@NotNull VirtualFileEvent event, @NotNull ApexVcs vcs) {
            myEvent = event;
            myVcs = vcs;
            myEventFile = event.getFile();
        }

        @NotNull
        private VirtualFileEvent getEvent() {
            return myEvent;
        }

        @NotNull
        private ApexVcs getVcs() {
            return myVcs;
        }

        @NotNull
        private VirtualFile getEventFile() {
            return myEventFile;
        }

        /**
         * The Lightning check runs first; when it has already deleted the whole bundle folder, the
         * meta XML and index steps are skipped.
         */
        public void handle() {
            if (!deleteLightningPartsIfNeeded()) {
                deleteMetaDataIfNeeded();
                refreshApexVCSIfLightningBundlePart();
            }
        }

        private void showMainComponentPartSuppressNotification(@NotNull VirtualFile component) {
            new SFUINotifier()
                    .withMessageType(MessageType.INFO)
                    .withNotificationListener((notification, event) -> {
                        String description = event.getDescription();
                        if (SUPPRESS_CHECK.equals(description)) {
                            SFUINotifier.disableNotificationsGroup(DELETE_LIGHTNING_MAIN_PART_SUPPRESSED_GROUP);
                        } else if (REVERT.equals(description)) {
                            // Rolls back the pending change for the deleted main file so it can be
                            // restored.
                            RollbackChangesDialog.rollbackChanges(myProject, Collections.singletonList(filePath2Change(component, myProject)));
                        }
                        // Any link click, including one with an unrecognised description, closes
                        // the notification.
                        notification.expire();
                    }).withGroupId(DELETE_LIGHTNING_MAIN_PART_SUPPRESSED_GROUP)
                    .showMessage(ApexBundle.getText("delete.main.part.suppress.notification", component.getParent().getName()));
        }

        private void deleteMetaDataIfNeeded() {
            VirtualFile metaXml = MetaXmlHelper.getMetaXmlIfHas(getEventFile(), myProject);
            // Deletions requested by ExpandBundleAction keep their meta XML.
            if (null == metaXml || getEvent().getRequestor() instanceof ExpandBundleAction) {
                return;
            }
            ApexFileUtil.deleteFile(myProject, getVcs(), metaXml);
        }

        private boolean deleteLightningPartsIfNeeded() {
            // Deletions made while retrieving are not treated as user deletions; returning false
            // lets handle go on to the meta XML and index steps.
            if (getVcs().getRepositoryManager().isDeleteProcessFromRetrieve()) {
                return false;
            }
            ComponentTypeManager manager = ComponentTypeManager.getInstance(myProject);
            VirtualFile eventFile = getEventFile();
            if (SFMetaComponentType.LIGHTNING_BUNDLE != manager.getComponentType(eventFile)) {
                return false;
            }
            // The part type is derived from the file name alone.
            LightningBundlePartType partType = LightningBundlePartType.get(eventFile.getName());
            if (partType != null && partType.isMain()) {
                // Deleting the parent removes the entire bundle, not just the main part.
                ApexFileUtil.deleteFile(myProject, getVcs(), eventFile.getParent());
                showMainComponentPartSuppressNotification(eventFile);
                return true;
            }
            return false;
        }

        private void refreshApexVCSIfLightningBundlePart() {
            VirtualFile mainComponent = LightningUtil.findMainLightningComponent(getEventFile());
            if (null == mainComponent) {
                return;
            }
            // The index is keyed by path; a main component recorded as NEW is marked dirty so the
            // VCS recalculates its changes after one of its parts is gone.
            IndexRecord indexRecord = getVcs().getIndex().getRecord(mainComponent.getPath());
            if (indexRecord != null && IndexRecordType.NEW == indexRecord.getType()) {
                VcsDirtyScopeManager.getInstance(myProject).fileDirty(mainComponent);
            }
        }
    }
}
