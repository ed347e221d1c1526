package host;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import orgstandin.OrgStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A project under both ApexVCS and Git, on the org stand-in: the VCS menu switches between them and commits to the other one for a while. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VcsSwitchJobTest {
    /**
     * Package prefix that the tests join with an action's simple class name to name the action to
     * run.
     */
    private static final String ACTIONS = "com.norvadex.apex.ide.vcs.actions.";
    private static Main ourHost;
    private static File ourDir;
    private static OrgStandIn ourOrg;
    private static File ourOrgDir;

    @BeforeAll
    static void startOnAGitRepository() throws Exception {
        ourDir = FileUtil.createTempDirectory("sample-git", null);
        FileUtil.copyDir(new File("example/sample"), ourDir);
        // The empty .git folder gives the copied project the layout of a Git repository before the
        // host starts on it.
        new File(ourDir, ".git").mkdirs();
        // Queued before start, so the answer is already waiting for any dialog that the setup
        // steps below raise.
        DialogWrapper.addAnswer("Evaluate");
        ourHost = new Main(new File(ourDir, ".host"));
        ourHost.start(ourDir);
        ourOrgDir = FileUtil.createTempDirectory("org", null);
        // The org side starts as a copy of src, so a project file under src/X sits at X in
        // ourOrgDir.
        FileUtil.copyDir(new File(ourDir, "src"), ourOrgDir);
        ourOrg = new OrgStandIn(ourOrgDir, "git@acme.org", "s3cretTOK", null);
        run("account-add", "Git", "git@acme.org", "s3cret", "TOK", "http://localhost:" + ourOrg.start(0) + "/");
        run("account-use", "Git");
        // As the first test's output shows, the import leaves ApexVCS as the active VCS.
        run("import", ".");
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    /**
     * Must run first, because the next test expects Git to be active before its commit.
     */
    @Test
    @Order(1)
    void switchMakesGitTheActiveVcs() throws Exception {
        String output = run("action", ACTIONS + "SwitchVcsAction", ".");

        assertTrue(output.contains("[host] Switch from ApexVCS to Git"), output);
        assertTrue(output.contains("[changes] refreshed, active VCS: Git\n"), output);
    }

    @Test
    @Order(2)
    void commitToApexVcsSwitchesForTheCommitAndBack() throws Exception {
        File greeter = new File(ourDir, "src/classes/Greeter.cls");
        Document document = FileDocumentManager.getInstance().getDocument(ourHost.psiFile("src/classes/Greeter.cls").getVirtualFile());
        // The edit goes through the document inside a write action, so the commit has one changed
        // file to deploy.
        WriteAction.run(() -> document.setText(document.getText() + "// under Git\n"));

        String output = run("action", ACTIONS + "CommitFilesToApexVcsAction", "src/classes/Greeter.cls");

        // The switch to ApexVCS has to be printed before the commit title and the deploy of the
        // single changed file.
        assertTrue(output.contains("active VCS: ApexVCS\n[commit] Commit Files to ApexVCS\n[commit] Deploy 1 change(s)"), output);
        assertTrue(output.contains("[commit] done\n"), output);
        // endsWith proves that switching back to Git is the last thing the job prints.
        assertTrue(output.endsWith("[changes] refreshed, active VCS: Git\n"), output);
        // The org copy is the same path without the src prefix.
        assertEquals(FileUtil.loadFile(greeter), FileUtil.loadFile(new File(ourOrgDir, "classes/Greeter.cls")));
    }

    /**
     * Swaps System.out for an auto-flushing UTF-8 buffer while the job runs, then decodes the
     * buffer with the same charset; the finally restores the console even when the job throws, so
     * later output reaches the console again.
     */
    private static String run(String job, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            ourHost.runJob(job, Arrays.asList(args));
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
