package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeployJobsTest {
    /**
     * Action that deploys the files given as arguments; most tests use it.
     */
    private static final String DEPLOY = "com.norvadex.apex.ide.deploy.actions.SFDeploySelectionAction";
    private static final String[] ACCOUNTS = {"DeployDev", "DeployQA", "DeployUAT"};
    private static final OrgStandIn[] ourOrgs = new OrgStandIn[3];
    /**
     * Each org's directory, where deployed files land under their metadata folder, such as
     * classes.
     */
    private static final File[] ourOrgDirs = new File[3];

    @BeforeAll
    static void startOrgs() throws Exception {
        for (int i = 0; i < 3; i++) {
            ourOrgDirs[i] = FileUtil.createTempDirectory("org", null);
            ourOrgs[i] = new OrgStandIn(ourOrgDirs[i], "user" + i + "@acme.org", "s3cretTOK", null);
            run("account-add", ACCOUNTS[i], "user" + i + "@acme.org", "s3cret", "TOK", "http://localhost:" + ourOrgs[i].start(0) + "/");
        }
        // DeployDev becomes the active account, so plain deploys land in ourOrgDirs[0].
        run("account-use", ACCOUNTS[0]);
        prepareProject();
    }

    /** The sample as a Salesforce module under ApexVCS, without the conflict check by retrieve before a deploy. */
    static void prepareProject() throws Exception {
        // Import only when the project has no module yet, so a second call, as from
        // DeployRulesTest, does not import again.
        if (ModuleManager.getInstance(SampleProject.host().getProject()).getModules().length == 0) run("import", ".");
        run("vcs-options", "On Deploy=off");
        // ApexVCS is initialised only once; its data lives in the sample's .apex folder, and a
        // class path is given as the action's context.
        if (!new File(SampleProject.dir(), ".apex").isDirectory()) {
            run("action", "com.norvadex.apex.ide.vcs.actions.ApexVcsInitFromSources", "src/classes/Shape.cls");
        }
    }

    @AfterAll
    static void stopOrgs() {
        for (OrgStandIn org : ourOrgs) org.stop();
    }

    @Test
    void deployingTwoChangedClassesPutsThemIntoTheOrg() throws Exception {
        // Appending a marker makes each file differ from the org's copy, and the marker is then
        // looked for at the end of the org's file.
        SampleProject.write("src/classes/Shape.cls", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/Shape.cls")) + "// deployed\n");
        SampleProject.write("src/classes/ShapeUser.cls", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/ShapeUser.cls")) + "// deployed\n");

        String output = run("action", DEPLOY, "src/classes/Shape.cls", "src/classes/ShapeUser.cls");

        assertTrue(output.contains("[host] Deploy 2 files"), output);
        assertTrue(output.contains("Deploy completed successfully"), output);
        assertTrue(FileUtil.loadFile(new File(ourOrgDirs[0], "classes/Shape.cls")).endsWith("// deployed\n"));
        assertTrue(new File(ourOrgDirs[0], "classes/ShapeUser.cls-meta.xml").isFile());
    }

    @Test
    void aDeletedClassLeavesTheOrgThroughTheDestructiveChanges() throws Exception {
        // Obsolete is deployed first so the org holds it before it is deleted locally.
        SampleProject.write("src/classes/Obsolete.cls", "public class Obsolete {\n}\n");
        SampleProject.write("src/classes/Obsolete.cls-meta.xml", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/Shape.cls-meta.xml")));
        run("action", DEPLOY, "src/classes/Obsolete.cls");
        assertTrue(new File(ourOrgDirs[0], "classes/Obsolete.cls").isFile());

        // deleted in the IDE, so the VFS knows
        // the plug-in deletes the class's -meta.xml along
        for (String path : new String[]{"src/classes/Obsolete.cls"}) {
            // Deleting through the virtual file system inside a write action is what lets the
            // deploy see the class as deleted.
            VirtualFile file = SampleProject.file(path).getVirtualFile();
            WriteAction.run(() -> file.delete(DeployJobsTest.class));
        }
        // Confirms the dialog that the module deploy opens.
        DialogWrapper.addAnswer("Deploy");
        String output = run("action", "com.norvadex.apex.ide.deploy.actions.DeployModuleAction");

        assertTrue(output.contains("WARNING! Pure Deploy Initiated!"), output);
        assertFalse(new File(ourOrgDirs[0], "classes/Obsolete.cls").exists(), output);
        // Only the deleted class is removed; the org's other classes stay.
        assertTrue(new File(ourOrgDirs[0], "classes/Shape.cls").isFile());
    }

    @Test
    void aBrokenMetaXmlFailsTheDeployWithTheProblemAtItsLine() throws Exception {
        SampleProject.write("src/classes/Broken.cls", "public class Broken {\n}\n");
        SampleProject.write("src/classes/Broken.cls-meta.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ApexClass xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <apiVersion>45.0</apiVersion>\n"
                + "    <status>Active</statu>\n"
                + "</ApexClass>\n");

        String output;
        try {
            output = run("deploy-errors", DEPLOY, "src/classes/Broken.cls", "src/classes/Broken.cls-meta.xml");
        } finally {
            // The broken files are removed even if the job throws, so later deploys of the module
            // do not pick them up.
            FileUtil.delete(new File(SampleProject.dir(), "src/classes/Broken.cls"));
            FileUtil.delete(new File(SampleProject.dir(), "src/classes/Broken.cls-meta.xml"));
        }

        assertTrue(output.contains("Deploy completed with 1 error(s) and 0 warning(s)"), output);
        assertTrue(output.contains("[tool window] ERROR Broken.cls-meta.xml (4, "), output);
        assertTrue(output.contains("4:19 (151,159) ERROR: Unexpected end tag\n1 problem in Broken.cls-meta.xml"), output);
        // A failed deploy leaves nothing in the org.
        assertFalse(new File(ourOrgDirs[0], "classes/Broken.cls").exists());
    }

    @Test
    void aClassWithoutItsMetaXmlShowsTheDeployErrorInItsHighlighting() throws Exception {
        SampleProject.write("src/classes/NoMeta.cls", "public class NoMeta {\n}\n");
        String output;
        try {
            output = run("deploy-errors", DEPLOY, "src/classes/NoMeta.cls");
        } finally {
            FileUtil.delete(new File(SampleProject.dir(), "src/classes/NoMeta.cls"));
        }
        // A missing meta-xml has no position of its own, so the error is placed at 1:1 of the
        // class.
        assertTrue(output.matches("(?s).*\n1:1 \\(\\d+,\\d+\\) ERROR: Deploy error: Missing metadata file: classes/NoMeta.cls-meta.xml\n.*"), output);
    }

    @Test
    void theConflictCheckBeforeADeployTakesTheAnsweredChoice() throws Exception {
        String path = "src/classes/PoliteGreeter.cls";
        File inOrg = new File(ourOrgDirs[0], "classes/PoliteGreeter.cls");
        // A first deploy gives the org a copy, so that changing both sides afterwards makes a
        // conflict.
        run("action", DEPLOY, path);
        run("vcs-options", "On Deploy=on");
        try {
            changeBothSides(path, inOrg, "1");
            // Cancel stops the deploy: the org keeps its server line, and a .conflict file under
            // .apex marks the unresolved file.
            DialogWrapper.addAnswer("Cancel");
            String cancel = run("action", DEPLOY, path);
            assertTrue(cancel.contains("Conflicts: Resolve the conflicts manually"), cancel);
            assertFalse(cancel.contains("Deploy started"), cancel);
            assertTrue(FileUtil.loadFile(inOrg).endsWith("// server 1\n"));
            assertTrue(new File(SampleProject.dir(), ".apex/" + path + ".conflict").isFile());

            // Merge is followed by the choice in the merge step; taking theirs makes the local
            // file equal the org's, and nothing is deployed.
            DialogWrapper.addAnswer("Merge");
            DialogWrapper.addAnswer("Accept Theirs");
            String merge = run("action", DEPLOY, path);
            assertTrue(merge.contains("[merge] " + path + ": AcceptedTheirs"), merge);
            assertFalse(merge.contains("Deploy started"), merge);
            assertEquals(FileUtil.loadFile(inOrg), FileUtil.loadFile(new File(SampleProject.dir(), path)));

            changeBothSides(path, inOrg, "2");
            // Overwrite keeps the local change and deploys it over the org's copy.
            DialogWrapper.addAnswer("Overwrite");
            String overwrite = run("action", DEPLOY, path);
            assertTrue(overwrite.contains("Conflicts: The local versions have been kept"), overwrite);
            assertTrue(overwrite.contains("Deploy completed successfully"), overwrite);
            assertTrue(FileUtil.loadFile(inOrg).endsWith("// local 2\n"));
        } finally {
            while (DialogWrapper.pollAnswer() != null) ;
            run("vcs-options", "On Deploy=off");
        }
    }

    /** Adds a line to the org's copy and another to the local file; an open document follows, as IntelliJ reloads it. */
    private static void changeBothSides(String path, File inOrg, String mark) throws Exception {
        FileUtil.writeToFile(inOrg, FileUtil.loadFile(inOrg) + "// server " + mark + "\n");
        String text = FileUtil.loadFile(new File(SampleProject.dir(), path)) + "// local " + mark + "\n";
        VirtualFile file = SampleProject.write(path, text).getVirtualFile();
        // A null cached document means no document is loaded, so there is no text to update.
        Document document = FileDocumentManager.getInstance().getCachedDocument(file);
        if (document != null) WriteAction.run(() -> document.setText(text));
    }

    @Test
    void validatingOnTheServerChangesNothingInTheOrg() throws Exception {
        // The first deploy fixes the org's copy that the validation must leave as it is.
        run("action", DEPLOY, "src/classes/AccountService.cls");
        String before = FileUtil.loadFile(new File(ourOrgDirs[0], "classes/AccountService.cls"));
        SampleProject.write("src/classes/AccountService.cls", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/AccountService.cls")) + "// validated\n");

        String output = run("action", "com.norvadex.apex.ide.deploy.actions.SFValidateFromServerAction", "src/classes/AccountService.cls");

        assertTrue(output.contains("Validate completed successfully"), output);
        assertEquals(before, FileUtil.loadFile(new File(ourOrgDirs[0], "classes/AccountService.cls")));
    }

    @Test
    void validatingTheProjectLeavesTheChangeListAsItWas() throws Exception {
        String path = "src/classes/Greeter.cls";
        String text = FileUtil.loadFile(new File(SampleProject.dir(), path)) + "// validated\n";
        // The open document, if any, is given the same text as the file, as in changeBothSides.
        VirtualFile file = SampleProject.write(path, text).getVirtualFile();
        Document document = FileDocumentManager.getInstance().getCachedDocument(file);
        if (document != null) WriteAction.run(() -> document.setText(text));
        // vcs-status must list the file as modified before validating, so the later check shows
        // the validation left it listed.
        String before = run("vcs-status");
        assertTrue(before.contains("MODIFICATION " + path), before);

        String output = run("action", "com.norvadex.apex.ide.deploy.actions.ValidateModuleAction");

        assertTrue(output.contains("Validating completed successfully"), output);
        String after = run("vcs-status");
        assertTrue(after.contains("MODIFICATION " + path), after);
    }

    @Test
    void deployingToTwoAccountsReachesBoth() throws Exception {
        // Only this test's accounts, so that Select All picks the two others than the project's.
        List<SFAccount> all = new ArrayList<>(SFAccountManager.getInstance().getAccounts());
        List<SFAccount> mine = new ArrayList<>();
        for (SFAccount account : all) if (Arrays.asList(ACCOUNTS).contains(account.getName())) mine.add(account);
        // The original account list is kept in all and put back in the finally block, even if the
        // deploy fails.
        SFAccountManager.getInstance().setAccounts(mine);
        try {
            // Answers for the account chooser and then for the deploy confirmation, in that order.
            DialogWrapper.addAnswer("Select All");
            DialogWrapper.addAnswer("Deploy");
            String output = run("action", "com.norvadex.apex.ide.deploy.actions.DeployToSFAccountsAction", "src/classes/ShapeUser.cls");

            assertTrue(output.contains("[tool window] INFO [DeployQA (user1@acme.org)]"), output);
            assertTrue(output.contains("[tool window] INFO [DeployUAT (user2@acme.org)]"), output);
            assertTrue(new File(ourOrgDirs[1], "classes/ShapeUser.cls").isFile());
            assertTrue(new File(ourOrgDirs[2], "classes/ShapeUser.cls").isFile());
        } finally {
            SFAccountManager.getInstance().setAccounts(all);
        }
    }

    @Test
    void localValidationReportsTheProblemsOfTheSourcesWithoutTheOrg() throws Exception {
        String output = run("action", "com.norvadex.apex.ide.deploy.actions.LocalValidateModuleAction");

        assertTrue(output.contains("Validate completed with"), output);
        assertTrue(output.contains("[tool window] ERROR Mistakes.cls (10, 12): Modifier is duplicated"), output);
    }

    /**
     * Captures standard output like CreateJobsTest's run but queues no answers; tests queue them
     * themselves before calling it.
     */
    static String run(String job, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            SampleProject.host().runJob(job, Arrays.asList(args));
            // The tool window takes its messages on a pooled thread: wait until they stop coming.
            for (int size = -1, i = 0; size != buffer.size() && i < 50; i++) {
                size = buffer.size();
                Thread.sleep(200);
            }
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
