/*
 * Runs the project's first active VCS through the platform's change list manager and the VCS's
 * diff, check-in, update and merge environments, and prints each outcome with paths relative to
 * the project base. Commands that act on chosen changes select them by filtering the change list
 * manager's current changes against those relative paths. A commit builds a small check-in panel,
 * asks each configured handler before the VCS commit, runs the commit on its own thread while
 * flushing the host's queued work, then tells the handlers whether it succeeded. The nested helper
 * keeps one instance so the platform's merge and commit dialogs lead into the same merge and
 * commit code.
 */
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.vcs.AbstractVcs;
import com.intellij.openapi.vcs.AbstractVcsHelper;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.LocalChangeList;
import com.intellij.openapi.vcs.checkin.CheckinEnvironment;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.openapi.vcs.checkin.VcsCheckinHandlerFactory;
import com.intellij.openapi.vcs.diff.DiffProvider;
import com.intellij.openapi.vcs.history.VcsRevisionNumber;
import com.intellij.openapi.vcs.impl.ProjectLevelVcsManagerImpl;
import com.intellij.openapi.vcs.merge.MergeProvider2;
import com.intellij.openapi.vcs.merge.MergeSession;
import com.intellij.openapi.vcs.changes.ui.RollbackChangesDialog;
import com.intellij.openapi.vcs.update.FileGroup;
import com.intellij.openapi.vcs.update.SequentialUpdatesContext;
import com.intellij.openapi.vcs.update.UpdateEnvironment;
import com.intellij.openapi.vcs.update.UpdateSession;
import com.intellij.openapi.vcs.update.UpdatedFiles;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.diff.Diff;
import com.intellij.vcsUtil.VcsUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;

/**
 * IntelliJ's VCS dialogs and menu items for the project's VCS: the change list view, the diff viewer, the commit
 * dialog (its check-in handlers, then the VCS's check-in environment), rollback, update and the merge dialog. The
 * work is the VCS's: the host hands it the chosen changes and prints what comes back.
 */
final class VcsJobs {
    private final Project myProject;
    /**
     * Fully qualified names of VcsCheckinHandlerFactory subclasses; every commit creates a fresh
     * factory and handler from each name.
     */
    private final List<String> myHandlerFactories;

    VcsJobs(Project project, List<String> handlerFactories) {
        myProject = project;
        myHandlerFactories = handlerFactories;
    }

    /**
     * Index 0 is taken, so with several active VCSs only the first is used, and with none the
     * array access throws.
     */
    private AbstractVcs vcs() {
        return ((ProjectLevelVcsManagerImpl) ProjectLevelVcsManager.getInstance(myProject)).getAllActiveVcss()[0];
    }

    /**
     * Resolves the path against the project base and refreshes the local file system first, so a
     * file made outside the platform is found; null means nothing exists there, which diff reads
     * as a deleted file.
     */
    private VirtualFile file(String path) {
        return LocalFileSystem.getInstance().refreshAndFindFileByIoFile(new File(myProject.getBasePath(), path));
    }

    /**
     * Forward-slash relative form, the same form command arguments use: base /p and path
     * /p/src/A.java give src/A.java.
     */
    private String relative(String path) {
        return FileUtil.getRelativePath(myProject.getBasePath(), path, '/');
    }

    /** vcs-status: the Local Changes view: each change's kind and path, after what the update notified was answered. */
    void status() {
        // The first result is discarded: the call is made only for its side effects, and
        // flushLater then runs queued work, so the read below sees the settled list.
        ChangeListManager.getInstance(myProject).getAllChanges();
        ((HostApplication) com.intellij.openapi.application.ApplicationManager.getApplication()).flushLater();
        List<String> lines = new ArrayList<>();
        for (Change change : ChangeListManager.getInstance(myProject).getAllChanges()) {
            // A deleted change has no after revision, so its before revision supplies the path.
            ContentRevision revision = change.getAfterRevision() != null ? change.getAfterRevision() : change.getBeforeRevision();
            lines.add(change.getType() + " " + relative(revision.getFile().getPath()));
        }
        // Sorting makes the output independent of the manager's iteration order.
        Collections.sort(lines);
        for (String line : lines) System.out.println(line);
        System.out.println(lines.size() + " change(s)");
    }

    /** vcs-diff FILE: the diff viewer: the VCS's revision of FILE against the local text, as changed lines. */
    void diff(String path) throws Exception {
        VirtualFile file = file(path);
        if (file == null) {
            // A deleted file: its change's base revision against nothing, as the Local Changes view shows it.
            for (Change change : changes(Collections.singletonList(path))) printDiff(path, change.getBeforeRevision().getRevisionNumber(), change.getBeforeRevision().getContent(), "");
            return;
        }
        DiffProvider provider = vcs().getDiffProvider();
        VcsRevisionNumber revision = provider.getCurrentRevision(file);
        // With no current revision, as for an unversioned file, the before side is empty text and
        // every local line prints as inserted.
        ContentRevision content = revision == null ? null : provider.createFileContent(revision, file);
        printDiff(path, revision, content == null ? "" : content.getContent(), new String(file.contentsToByteArray(), file.getCharset()));
    }

    private static void printDiff(String path, VcsRevisionNumber revision, String before, String after) throws Exception {
        System.out.println("--- " + path + " (" + (revision == null ? "none" : revision.asString()) + ")");
        System.out.println("+++ " + path + " (local)");
        // Limit -1 keeps trailing empty strings, so "a\n" splits into ["a", ""] and a missing
        // final newline shows up as a changed last line.
        String[] left = before.split("\n", -1);
        String[] right = after.split("\n", -1);
        // buildChanges gives a linked list of hunks, null when both sides are equal, walked
        // through link.
        for (Diff.Change change = Diff.buildChanges(left, right); change != null; change = change.link) {
            // line0 and line1 are zero-based, hence the +1: replacing the third line prints "@@
            // -3,1 +3,1 @@".
            System.out.println("@@ -" + (change.line0 + 1) + "," + change.deleted + " +" + (change.line1 + 1) + "," + change.inserted + " @@");
            for (int i = 0; i < change.deleted; i++) System.out.println("-" + left[change.line0 + i]);
            for (int i = 0; i < change.inserted; i++) System.out.println("+" + right[change.line1 + i]);
        }
    }

    /**
     * An empty path list selects every change; otherwise a change is kept only when its relative
     * path equals a given path exactly.
     */
    private List<Change> changes(List<String> paths) {
        List<Change> changes = new ArrayList<>();
        for (Change change : ChangeListManager.getInstance(myProject).getAllChanges()) {
            ContentRevision revision = change.getAfterRevision() != null ? change.getAfterRevision() : change.getBeforeRevision();
            if (paths.isEmpty() || paths.contains(relative(revision.getFile().getPath()))) changes.add(change);
        }
        return changes;
    }

    /** vcs-commit [FILE...]: the commit dialog with those changes (all without FILEs): its check-in handlers, then the commit. */
    void commit(List<String> paths) throws Exception {
        commit(changes(paths), "");
    }

    /**
     * The text area is shared by the panel and the commit, so a handler calling setCommitMessage
     * changes what is printed and committed.
     */
    private void commit(Collection<Change> changes, String commitMessage) throws Exception {
        JTextArea message = new JTextArea(commitMessage);
        CheckinProjectPanel panel = new CheckinProjectPanel() {
            @Override
            public JComponent getPreferredFocusedComponent() {
                return message;
            }

            @Override
            public Project getProject() {
                return myProject;
            }

            @Override
            public Collection<Change> getSelectedChanges() {
                // A new list each call, so a handler changing it leaves the changes passed to the
                // commit alone.
                return new ArrayList<>(changes);
            }

            @Override
            public void setCommitMessage(String commitMessage) {
                message.setText(commitMessage);
            }
        };
        List<CheckinHandler> handlers = new ArrayList<>();
        for (String factory : myHandlerFactories) {
            // Factories are built through their declared no-argument constructors and
            // createVcsHandler is invoked reflectively with access forced; a missing class or
            // constructor throws before anything is committed.
            java.lang.reflect.Constructor<?> constructor = Class.forName(factory).getDeclaredConstructor();
            constructor.setAccessible(true);
            java.lang.reflect.Method create = VcsCheckinHandlerFactory.class.getDeclaredMethod("createVcsHandler", CheckinProjectPanel.class);
            create.setAccessible(true);
            handlers.add((CheckinHandler) create.invoke(constructor.newInstance(), panel));
        }
        CheckinEnvironment environment = vcs().getCheckinEnvironment();
        // Underscore, ampersand and escape characters are removed so the printed name carries no
        // mnemonic markers.
        System.out.println("[commit] " + environment.getCheckinOperationName().replaceAll("[_&\\x1b]", "") + " " + changes.size() + " change(s): " + message.getText());
        // Handlers store values through data::put and the VCS commit reads them through data::get,
        // so this map carries data from handlers to the environment.
        Map<Object, Object> data = new HashMap<>();
        for (CheckinHandler handler : handlers) {
            // Handlers run in configuration order; the first result other than COMMIT ends the
            // command, skipping later handlers and the commit itself.
            CheckinHandler.ReturnResult result = handler.beforeCheckin(null, data::put);
            if (result != CheckinHandler.ReturnResult.COMMIT) {
                System.out.println("[commit] stopped by the check-in handler: " + result);
                return;
            }
        }
        // IntelliJ commits in the background while the event queue runs what the commit hands to it.
        List<List<VcsException>> result = new ArrayList<>();
        // The thread adds at most one element; if the commit throws, the list stays empty and that
        // counts as failure below.
        Thread committing = new Thread(() -> result.add(environment.commit(new ArrayList<>(changes), message.getText(), data::get, new HashSet<>())));
        committing.start();
        // Joining for 10 ms at a time and flushing between waits lets work the commit hands to the
        // event queue run on this thread; a plain join could wait on that work indefinitely.
        while (committing.isAlive()) {
            ((HostApplication) com.intellij.openapi.application.ApplicationManager.getApplication()).flushLater();
            committing.join(10);
        }
        List<VcsException> errors = result.isEmpty() ? Collections.singletonList(new VcsException("the commit failed")) : result.get(0);
        // A null or empty error list both count as success.
        if (errors == null || errors.isEmpty()) {
            System.out.println("[commit] done");
            for (CheckinHandler handler : handlers) handler.checkinSuccessful();
        } else {
            for (VcsException error : errors) System.out.println("[commit] error: " + error.getMessage());
            for (CheckinHandler handler : handlers) handler.checkinFailed(errors);
        }
    }

    /** vcs-rollback FILE...: Rollback of those files' changes. */
    void rollback(List<String> paths) {
        // With no paths every current change is rolled back.
        RollbackChangesDialog.rollbackChanges(myProject, changes(paths));
    }

    /** vcs-update: Update Project over the project folder; prints the updated files by group. */
    void update() {
        UpdateEnvironment environment = vcs().getUpdateEnvironment();
        UpdatedFiles updated = UpdatedFiles.create();
        // The VCS registers its groups before the update so the files it reports land in them.
        environment.fillGroups(updated);
        FilePath[] roots = {VcsUtil.getFilePath(myProject.getBaseDir())};
        UpdateSession session = environment.updateDirectories(roots, updated, new com.intellij.openapi.progress.EmptyProgressIndicator(), Ref.create());
        // Errors are printed, yet the groups and "done" still follow.
        for (VcsException error : session.getExceptions()) System.out.println("[update] error: " + error.getMessage());
        printGroups(updated.getTopLevelGroups());
        System.out.println("[update] done");
    }

    /**
     * Depth first: a group's own files print before its child groups.
     */
    private void printGroups(List<FileGroup> groups) {
        for (FileGroup group : groups) {
            for (String file : group.getFiles()) System.out.println("[update] " + group.getUpdateName() + ": " + relative(file));
            printGroups(group.getChildren());
        }
    }

    /** vcs-merge FILE yours|theirs: the merge dialog of a conflicted file, accepting one side. */
    void merge(String path, String choice) throws Exception {
        VirtualFile file = file(path);
        // The cast fails with ClassCastException for a merge provider of another kind.
        MergeProvider2 provider = (MergeProvider2) vcs().getMergeProvider();
        MergeSession session = provider.createMergeSession(Collections.singletonList(file));
        if (!session.canMerge(file)) {
            System.out.println("[merge] nothing to merge for " + path);
            return;
        }
        // Revisions are loaded before the resolution is recorded for the file.
        provider.loadRevisions(file);
        // Any choice other than "theirs" accepts yours.
        MergeSession.Resolution resolution = choice.equals("theirs") ? MergeSession.Resolution.AcceptedTheirs : MergeSession.Resolution.AcceptedYours;
        session.conflictResolvedForFile(file, resolution);
        System.out.println("[merge] " + path + ": " + resolution);
    }

    /** IntelliJ's VCS helper: its merge dialog and its commit dialog are the host's. */
    static final class Helper extends AbstractVcsHelper {
        private final VcsJobs myJobs;

        Helper(Project project, List<String> handlerFactories) {
            myJobs = new VcsJobs(project, handlerFactories);
        }

        /** The merge dialog over the files: Accept Yours or Accept Theirs for all, as the host's next answer says; else it is closed. */
        @NotNull
        @Override
        public List<VirtualFile> showMergeDialog(List<VirtualFile> files) {
            System.out.println("[merge dialog] " + files.size() + " file(s); buttons: [Accept Yours] [Accept Theirs] [Close]");
            // Matching ignores case; any other answer, null included, closes the dialog and
            // returns an empty list, meaning nothing was merged.
            String answer = DialogWrapper.pollAnswer();
            String choice = "Accept Theirs".equalsIgnoreCase(answer) ? "theirs" : "Accept Yours".equalsIgnoreCase(answer) ? "yours" : null;
            System.out.println("  > " + (choice == null ? "Close" : answer));
            if (choice == null) return Collections.emptyList();
            try {
                // Each file goes back through its relative path, which merge resolves against the
                // project base again.
                for (VirtualFile file : files) myJobs.merge(myJobs.relative(file.getPath()), choice);
            } catch (Exception e) {
                // Wrapped because the overridden method cannot throw checked exceptions.
                throw new IllegalStateException(e);
            }
            return files;
        }

        @Override
        public boolean commitChanges(@NotNull Collection<Change> changes, @NotNull LocalChangeList initialChangeList, @NotNull String commitMessage) {
            try {
                myJobs.commit(changes, commitMessage);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // commit reports its outcome only by printing, so this returns true whether a handler
            // stopped it or the VCS reported errors.
            return true;
        }
    }
}
