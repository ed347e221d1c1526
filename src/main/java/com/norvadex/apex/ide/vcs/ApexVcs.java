/*
 * Registers a version-control integration with the IDE under a fixed name and hands the platform
 * its change, rollback, check-in, update, merge and diff helpers. Each helper is built or looked
 * up once in the constructor, and both the create and get methods return that same instance, so
 * the platform and callers share its state. Other code reaches the instance through getInstance,
 * which asks the project's VCS manager for it by name. Enabling integration adds .apex to the
 * IDE's ignored-files list and keeps it there. Errors and messages go both to a popup notifier and
 * to the VCS console window, and conflicts resolvable in the IDE become a notification whose
 * resolve link runs a merge.
 */
package com.norvadex.apex.ide.vcs;

import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.fileTypes.FileTypeEvent;
import com.intellij.openapi.fileTypes.FileTypeListener;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageType;
import com.intellij.openapi.vcs.AbstractVcs;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsKey;
import com.intellij.openapi.vcs.changes.ChangeProvider;
import com.intellij.openapi.vcs.checkin.CheckinEnvironment;
import com.intellij.openapi.vcs.diff.DiffProvider;
import com.intellij.openapi.vcs.rollback.RollbackEnvironment;
import com.intellij.openapi.vcs.update.UpdateEnvironment;
import com.intellij.openapi.vcs.versionBrowser.CommittedChangeList;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.vcs.actions.ApexVcsResolveConflicts;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.checkin.ApexCheckinEnvironment;
import com.norvadex.apex.ide.vcs.checkout.ApexVcsUpdateEnvironment;
import com.norvadex.apex.ide.vcs.config.ApexVcsPanel;
import com.norvadex.apex.ide.vcs.index.ApexVcsFileOperationsHandler;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.apex.ide.vcs.index.IndexRecord;

import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexVcs extends AbstractVcs<CommittedChangeList> {

    private static final Logger DEBUG_LOGGER = Logger.getInstance(ApexVcs.class);
    public static final String NAME = "ApexVCS";
    /**
     * Built from NAME, so the key and the name under which the manager registers this VCS stay in
     * step; getKey hands it out.
     */
    private static final VcsKey ourKey = AbstractVcs.createKey(NAME);
    private final Configurable myConfigurable = new ApexVcsPanel();
    private final ChangeProvider myChangeProvider;
    private final ApexVcsFileOperationsHandler myFileOperationsHandler;
    private final ApexRepositoryManager myRepositoryManager;
    private final ApexVcsIndex myIndex;
    private final ApexCheckinEnvironment myCheckinEnvironment;
    private final ApexRollbackEnvironment myRollbackEnvironment;
    private final ApexMergeProvider myMergeProvider;
    private final ApexVcsUpdateEnvironment myUpdateEnvironment;
    private final ApexDiffProvider myApexDiffProvider;
    private final ProjectLevelVcsManager myProjectLevelVcsManager;

    /**
     * Returns null for a null or disposed project; otherwise returns whatever the manager holds
     * under NAME, cast to this class.
     */
    @Nullable
    public static ApexVcs getInstance(Project project) {
        if (project == null || project.isDisposed()) {
            return null;
        }
        return (ApexVcs) ProjectLevelVcsManager.getInstance(project).findVcsByName(NAME);
    }

    public ApexVcs(@NotNull Project project) {
        super(project, NAME);
        // The default project gets no change provider, and the diff provider below is null for it
        // too, which is why both getters are @Nullable.
        this.myChangeProvider = project.isDefault() ? null : ServiceManager.getService(project, ApexChangeProvider.class);
        this.myFileOperationsHandler = new ApexVcsFileOperationsHandler(project);
        this.myIndex = ServiceManager.getService(project, ApexVcsIndex.class);
        this.myRepositoryManager = new ApexRepositoryManager(project, this);
        this.myRollbackEnvironment = new ApexRollbackEnvironment(project);
        this.myCheckinEnvironment = new ApexCheckinEnvironment();
        this.myMergeProvider = new ApexMergeProvider(project);
        this.myUpdateEnvironment = new ApexVcsUpdateEnvironment(project);
        this.myApexDiffProvider = project.isDefault() ? null : ServiceManager.getService(project, ApexDiffProvider.class);
        // Uses myProject, which the superclass set in the super call above, so this must stay
        // after super.
        this.myProjectLevelVcsManager = ProjectLevelVcsManager.getInstance(myProject);
    }

    @Override
    public String getDisplayName() {
        return NAME;
    }

    @Override
    public Configurable getConfigurable() {
        return myConfigurable;
    }

    @Nullable
    @Override
    public ChangeProvider getChangeProvider() {
        return this.myChangeProvider;
    }

    @NotNull
    public ApexRepositoryManager getRepositoryManager() {
        return this.myRepositoryManager;
    }

    @NotNull
    public ApexVcsIndex getIndex() {
        return this.myIndex;
    }

    public ApexVcsFileOperationsHandler getFileOperationsHandler() {
        return this.myFileOperationsHandler;
    }

    @Nullable
    @Override
    protected CheckinEnvironment createCheckinEnvironment() {
        return this.myCheckinEnvironment;
    }

    @Nullable
    @Override
    public CheckinEnvironment getCheckinEnvironment() {
        return this.myCheckinEnvironment;
    }

    @NotNull
    @Override
    public RollbackEnvironment createRollbackEnvironment() {
        return this.myRollbackEnvironment;
    }

    @NotNull
    public RollbackEnvironment getRollbackEnvironment() {
        return this.myRollbackEnvironment;
    }

    @NotNull
    @Override
    public ApexMergeProvider getMergeProvider() {
        return this.myMergeProvider;
    }

    @NotNull
    @Override
    public UpdateEnvironment createUpdateEnvironment() {
        return this.myUpdateEnvironment;
    }

    @NotNull
    @Override
    public UpdateEnvironment getUpdateEnvironment() {
        return this.myUpdateEnvironment;
    }

    @Nullable
    @Override
    public DiffProvider getDiffProvider() {
        return this.myApexDiffProvider;
    }

    /**
     * Runs the platform's enabling first and then activate, so the ignore rule is applied each
     * time integration is switched on.
     */
    @Override
    public void enableIntegration() {
        super.enableIntegration();
        activate();
    }

    protected void activate() {
        addAdministrativeAreaToFileManagerIgnore();
    }

    /**
     * Adds .apex to the ignored-files list once, then watches file-type changes so the entry is
     * restored if it is dropped later.
     */
    private static void addAdministrativeAreaToFileManagerIgnore() {
        final FileTypeManager fileTypeManager = FileTypeManager.getInstance();
        WriteCommandAction.Simple setIgnoredListAction = new WriteCommandAction.Simple(null) {
            @Override
            protected void run() throws Throwable {
                String ignored = fileTypeManager.getIgnoredFilesList();
                // The containment check keeps repeated activation from appending .apex again.
                if (!ignored.contains(".apex")) {
                    fileTypeManager.setIgnoredFilesList(ignored + ".apex");
                }
            }
        };
        // throwException rethrows any failure raised inside run, so a failed update surfaces to
        // the caller of enableIntegration.
        setIgnoredListAction.execute().throwException();
        // Each call subscribes a new listener on the application bus, so enabling integration
        // twice registers two listeners.
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(FileTypeManager.TOPIC, new FileTypeListener() {
            public void beforeFileTypesChanged(@NotNull FileTypeEvent event) {
            }

            // Puts the .apex entry back if the ignored list was changed without it
            public void fileTypesChanged(@NotNull FileTypeEvent event) {
                String currentList = fileTypeManager.getIgnoredFilesList();
                if (!currentList.contains(".apex")) {
                    // Reuses the same write action, so the restored entry goes through the same
                    // absent-only check.
                    setIgnoredListAction.execute().throwException();
                }
            }
        });
    }

    public static VcsKey getKey() {
        return ourKey;
    }

    public void logError(@NotNull Exception e) {
        logError(e.getMessage());
    }

    public void logError(@NotNull String message) {
        logError(message, null);
    }

    public void logError(@NotNull String message, @Nullable NotificationListener listener) {
        showMessage(message, MessageType.ERROR, listener);
    }

    public void logMessage(@NotNull String message) {
        logMessage(message, ConsoleViewContentType.NORMAL_OUTPUT.getAttributes());
    }

    public void logMessage(@NotNull String message, TextAttributes style) {
        // The console line is prefixed with the current date and a newline, and the same message
        // also goes to the debug log.
        myProjectLevelVcsManager.addMessageToConsoleWindow(new Date() + "\n" + message, style);
        debugMessage(message);
    }

    public void showMessage(@NotNull String message, @NotNull MessageType type) {
        showMessage(message, type, (NotificationListener) (null));
    }

    /**
     * INFO messages are written to the console in normal style; every other message type is
     * written in error style.
     */
    public void showMessage(@NotNull String message, MessageType type, @Nullable NotificationListener listener) {
        new SFUINotifier().withMessageType(type).withNotificationListener(listener).showMessage(message);
        logMessage(message, type == MessageType.INFO ? ConsoleViewContentType.NORMAL_OUTPUT.getAttributes() : ConsoleViewContentType.ERROR_OUTPUT.getAttributes());
    }

    /**
     * When the IDE can resolve the conflicts, the message becomes a notification with a resolve
     * link; otherwise it is a plain notifier message. The console style is chosen from the same
     * flag.
     */
    public void logConflicts(String message, List<VirtualFile> conflicts, boolean canBeResolvedByIde) {
        if (canBeResolvedByIde) {
            final Notification notification = new ApexVcsConflictsNotification(message, conflicts);
            notification.notify(null);
        } else {
            new SFUINotifier().showMessage(message);
        }
        logMessage(message, canBeResolvedByIde ? ConsoleViewContentType.ERROR_OUTPUT.getAttributes() : ConsoleViewContentType.NORMAL_OUTPUT.getAttributes());
    }

    public static void debugMessage(@NotNull String message) {
        DEBUG_LOGGER.debug(new Date() + ": " + message);
    }

    /**
     * Inner, non-static class: the listener and update read the outer instance's myProject and
     * myIndex.
     */
    public class ApexVcsConflictsNotification extends Notification {

        private final List<VirtualFile> myConflictedFiles;

        public ApexVcsConflictsNotification(String message, List<VirtualFile> conflictedFiles) {
            super("JetForcer General Notifications with Log", "", message, NotificationType.ERROR);
            // Keeps the caller's list itself, not a copy, so update below shrinks the list the
            // caller passed in.
            this.myConflictedFiles = conflictedFiles;
            this.setListener((notification, event) -> {
                // Only a link whose description is "resolve" triggers the merge, and nothing runs
                // once the project is disposed.
                if (event.getDescription().equals("resolve") && !myProject.isDisposed()) {
                    new ApexVcsRunner(myProject) {
                        @Override
                        protected void doPerform() {
                            ApexVcsResolveConflicts.merge(myProject, myConflictedFiles);
                        }
                    }.run("Merge");
                    // Rechecks the index after the merge so resolved files drop out and the
                    // notification can expire.
                    update();
                }
            });
        }

        public void update() {
            // Keeps only files whose index record exists and still reports conflicts. For example,
            // if three files were passed and the merge cleared one, two remain and the
            // notification stays; once none remain, expire removes it.
            myConflictedFiles.retainAll(ContainerUtil.filter(myConflictedFiles, file -> {
                IndexRecord record = myIndex.getRecord(file.getPath());
                return record != null && record.isHasConflicts();
            }));
            if (myConflictedFiles.isEmpty()) {
                expire();
            }
        }

    }

}
