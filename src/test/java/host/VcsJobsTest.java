/*
 * Walks one ApexVCS session, in test order, over a copy of the sample's src folder served by
 * OrgStandIn. The project is imported from that org, then the tests run tests, initialise
 * snapshots, list, diff, commit, roll back, update, and resolve conflicts through jobs and menu
 * actions. Each test relies on the files and snapshots left by the ones before it, so the Order
 * values must be kept. Local edits go through edit so that open documents match the disk, while
 * org-side edits are written straight into ourOrgDir. Dialog answers are queued on DialogWrapper
 * before the job that asks.
 */
package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ApexVCS over a project retrieved from the org stand-in: the steps of one session, in order. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VcsJobsTest {
    private static final String ACTIONS = "com.norvadex.apex.ide.vcs.actions.";
    private static OrgStandIn ourOrg;
    private static File ourOrgDir;

    @BeforeAll
    static void startOrg() throws Exception {
        ourOrgDir = FileUtil.createTempDirectory("org", null);
        // The org serves its own copy of src, so tests can change or inspect the org's files apart
        // from the project's.
        FileUtil.copyDir(new File(SampleProject.dir(), "src"), ourOrgDir);
        ourOrg = new OrgStandIn(ourOrgDir, "vcs@acme.org", "s3cretTOK", null);
        run("account-add", "Vcs", "vcs@acme.org", "s3cret", "TOK", "http://localhost:" + ourOrg.start(0) + "/");
        run("account-use", "Vcs");
        // Importing "." fills the project from the org before any test runs.
        run("import", ".");
        // On Deploy starts off and is turned on in the Order 7 test, whose commit the check then
        // stops.
        run("vcs-options", "On Deploy=off");
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    @Order(0)
    void runningATestAfterALocalEditDeploysTheEditFirst() throws Exception {
        // The test's assertion is replaced by one that always fails, so a failing result shows
        // that the edited code ran.
        edit("src/classes/AccountControllerTest.cls", text("src/classes/AccountControllerTest.cls")
                .replace("System.assertEquals('Acme', new AccountController().accountName);", "System.assert(false);"));

        String output = run("run-tests", "method", "AccountControllerTest.startsWithAcme");

        assertTrue(output.contains("Deploy test classes completed successfully"), output);
        assertTrue(output.contains("  startsWithAcme: failed"), output);
        // The org's copy equals the local text, so the edit was deployed before the test ran.
        assertEquals(text("src/classes/AccountControllerTest.cls"), FileUtil.loadFile(new File(ourOrgDir, "classes/AccountControllerTest.cls")));
    }

    @Test
    @Order(1)
    void initTakesTheLocalSourcesAsSnapshots() throws Exception {
        String output = run("vcs-init");

        assertTrue(output.contains("Version control has been initialized"), output);
        // Snapshots live under .apex with the same relative path as the source.
        assertTrue(new File(SampleProject.dir(), ".apex/src/classes/Greeter.cls").isFile());
    }

    @Test
    @Order(2)
    void statusListsTheEditedTheAddedAndTheDeletedClass() throws Exception {
        edit("src/classes/Greeter.cls", text("src/classes/Greeter.cls") + "// edited\n");
        SampleProject.write("src/classes/Added.cls", "public class Added {\n}\n");
        // Greeter's meta XML is reused, so Added has a meta XML like an existing class.
        SampleProject.write("src/classes/Added.cls-meta.xml", text("src/classes/Greeter.cls-meta.xml"));
        // the plug-in deletes the class's -meta.xml along
        for (String path : new String[]{"src/classes/Mistakes.cls"}) {
            // Deleting through VirtualFile needs a write action, and VcsJobsTest.class is passed
            // as the requestor.
            VirtualFile file = SampleProject.file(path).getVirtualFile();
            WriteAction.run(() -> file.delete(VcsJobsTest.class));
        }

        String output = run("vcs-status");

        // Changes are listed one per line, as DELETED, MODIFICATION, then NEW, followed by the
        // count.
        assertEquals("DELETED src/classes/Mistakes.cls\nMODIFICATION src/classes/Greeter.cls\nNEW src/classes/Added.cls\n3 change(s)\n", output);
    }

    @Test
    @Order(3)
    void diffShowsTheEditAgainstTheSnapshot() throws Exception {
        String output = run("vcs-diff", "src/classes/Greeter.cls");

        assertTrue(output.contains("+// edited\n"), output);
        // No line starts with -, since the edit only appended a line.
        assertFalse(output.contains("\n-"), output);
    }

    @Test
    @Order(4)
    void commitDeploysTheChangesSoTheOrgMatches() throws Exception {
        String output = run("vcs-commit");

        assertTrue(output.contains("[commit] Deploy 3 change(s)"), output);
        assertTrue(output.contains("[commit] done"), output);
        // The org's Greeter now equals the local text, Added exists there and Mistakes is gone.
        assertEquals(text("src/classes/Greeter.cls"), FileUtil.loadFile(new File(ourOrgDir, "classes/Greeter.cls")));
        assertTrue(new File(ourOrgDir, "classes/Added.cls").isFile());
        assertFalse(new File(ourOrgDir, "classes/Mistakes.cls").exists());
        // After the commit, nothing is left to list.
        assertEquals("0 change(s)\n", run("vcs-status"));
    }

    @Test
    @Order(5)
    void rollbackRestoresTheSnapshotsText() throws Exception {
        String before = text("src/classes/Shape.cls");
        edit("src/classes/Shape.cls", before + "// local edit\n");

        // Rollback takes the file back to its snapshot, dropping the appended line.
        String output = run("vcs-rollback", "src/classes/Shape.cls");

        assertTrue(output.contains("[rollback] 1 change(s)"), output);
        assertEquals(before, text("src/classes/Shape.cls"));
    }

    @Test
    @Order(6)
    void updateBringsTheOrgsChanges() throws Exception {
        // The edit is made in the org's folder, so the project sees it only after vcs-update.
        FileUtil.writeToFile(new File(ourOrgDir, "classes/ShapeUser.cls"), text("src/classes/ShapeUser.cls") + "// org edit\n");

        String output = run("vcs-update");

        assertTrue(output.contains("[update] done"), output);
        assertTrue(text("src/classes/ShapeUser.cls").endsWith("// org edit\n"), output);
    }

    @Test
    @Order(7)
    void theConflictCheckStopsTheCommitAndTheMergeTakesTheChosenSide() throws Exception {
        // With the check on, a commit compares against the org and stops on conflicts.
        run("vcs-options", "On Deploy=on");
        edit("src/classes/Greeter.cls", text("src/classes/Greeter.cls") + "// local side\n");
        // The org gets a different appended line, so both sides have changed Greeter.
        String server = FileUtil.loadFile(new File(ourOrgDir, "classes/Greeter.cls")) + "// server side\n";
        FileUtil.writeToFile(new File(ourOrgDir, "classes/Greeter.cls"), server);

        String commit = run("vcs-commit", "src/classes/Greeter.cls");
        // theirs takes the org's side of the conflict.
        String merge = run("vcs-merge", "src/classes/Greeter.cls", "theirs");

        assertTrue(commit.contains("Conflicts: Resolve the conflicts manually"), commit);
        assertTrue(commit.contains("[commit] stopped by the check-in handler"), commit);
        assertTrue(merge.contains("[merge] src/classes/Greeter.cls: AcceptedTheirs"), merge);
        // The local file now equals the server text, and the .conflict file next to the snapshot
        // is removed.
        assertEquals(server, text("src/classes/Greeter.cls"));
        assertFalse(new File(SampleProject.dir(), ".apex/src/classes/Greeter.cls.conflict").exists());
    }

    @Test
    @Order(8)
    void aMissingSnapshotIsRestoredFromTheOrgThroughTheNotificationsLink() throws Exception {
        String text = text("src/classes/PoliteGreeter.cls");
        VirtualFile file = SampleProject.file("src/classes/PoliteGreeter.cls").getVirtualFile();
        // The class is deleted locally, and status runs before its snapshot is removed too.
        WriteAction.run(() -> file.delete(VcsJobsTest.class));
        run("vcs-status");
        FileUtil.delete(new File(SampleProject.dir(), ".apex/src/classes/PoliteGreeter.cls"));

        // Answers the notification link, which has the host fetch the missing snapshot from the
        // org.
        DialogWrapper.addAnswer("Restore it from the server");
        String status = run("vcs-status");
        String diff = run("vcs-diff", "src/classes/PoliteGreeter.cls");

        assertTrue(status.contains("No snapshot for /src/classes/PoliteGreeter.cls"), status);
        assertTrue(status.contains("[notification] click Restore it from the server"), status);
        assertTrue(status.contains("DELETED src/classes/PoliteGreeter.cls"), status);
        // The restored snapshot equals the class text read before the deletion.
        assertEquals(text, text(".apex/src/classes/PoliteGreeter.cls"));
        // The diff shows the whole class as removed lines against the restored snapshot.
        assertTrue(diff.contains("\n-public class PoliteGreeter implements Greeter {\n"), diff);
    }

    @Test
    @Order(9)
    void resolveConflictsFromTheMenuTakesTheChosenSide() throws Exception {
        String local = editOnBothSides("ShapeUser.cls");
        // The conflict check is still on, so this commit stops and leaves ShapeUser in conflict
        // for the menu action.
        run("vcs-commit", "src/classes/ShapeUser.cls");

        DialogWrapper.addAnswer("Accept Yours");
        // The action is named by its class under ACTIONS, and the queued answer picks the local
        // side.
        String output = run("action", ACTIONS + "ApexVcsResolveConflicts");

        assertTrue(output.contains("[merge] src/classes/ShapeUser.cls: AcceptedYours"), output);
        assertEquals(local, text("src/classes/ShapeUser.cls"));
    }

    @Test
    @Order(10)
    void rollbackFromTheMenuRestoresTheSnapshotsText() throws Exception {
        String before = text("src/classes/Shape.cls");
        edit("src/classes/Shape.cls", before + "// menu edit\n");

        DialogWrapper.addAnswer("Rollback...");
        String output = run("action", ACTIONS + "ApexVcsMenu", "src/classes/Shape.cls");

        // The popup lists eight items, and the queued answer chooses Rollback... for the given
        // file.
        assertTrue(output.contains("[popup] 8 item(s)\n  Init ApexVCS from Local Sources\n  Resolve Conflicts...\n  Rollback..."), output);
        assertTrue(output.contains("[rollback] 1 change(s)"), output);
        assertEquals(before, text("src/classes/Shape.cls"));
    }

    @Test
    @Order(11)
    void retrieveOfAClassEditedOnBothSidesAsksAndCancelKeepsTheLocalText() throws Exception {
        String local = editOnBothSides("Shape.cls");

        DialogWrapper.addAnswer("Retrieve");
        // Two answers are queued in the order the dialogs come: Retrieve first, then Cancel for
        // the conflicts prompt.
        DialogWrapper.addAnswer("Cancel");
        String output = run("retrieve");

        assertTrue(output.contains("[message] Conflicts Found"), output);
        assertEquals(local, text("src/classes/Shape.cls"));
    }

    /** Changes a file on disk; an open document follows, as IntelliJ reloads it on the change. */
    /** Adds a line to the class locally and another in the org; returns the local text. */
    private static String editOnBothSides(String name) throws Exception {
        // The local side gets one line appended, and the org's copy gets a different one, written
        // straight to its folder.
        String local = text("src/classes/" + name) + "// local side\n";
        edit("src/classes/" + name, local);
        File server = new File(ourOrgDir, "classes/" + name);
        FileUtil.writeToFile(server, FileUtil.loadFile(server) + "// server side\n");
        return local;
    }

    private static void edit(String path, String text) throws Exception {
        VirtualFile file = SampleProject.file(path).getVirtualFile();
        // Writes the disk file by its path, outside the VFS.
        FileUtil.writeToFile(new File(file.getPath()), text);
        // getCachedDocument is null when no document is loaded, and then the disk write alone is
        // used.
        Document document = FileDocumentManager.getInstance().getCachedDocument(file);
        // Setting the text in a write action keeps a loaded document equal to the file.
        if (document != null) WriteAction.run(() -> document.setText(text));
    }

    private static String text(String path) throws Exception {
        // Paths are relative to the project folder, so snapshot paths under .apex work too.
        return FileUtil.loadFile(new File(SampleProject.dir(), path));
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
