/*
 * Tests the module-settings and settings jobs against a project imported from the sample, with a
 * local org server serving a copy of the sample's sources. Before all tests the server starts on a
 * free port, an account whose login URL points at that port is added, and the project is imported;
 * after all tests the server stops. Dialog answers are queued with DialogWrapper.addAnswer before
 * a job runs.
 */
package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class ModuleSettingsJobsTest {
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void importTheSample() throws Exception {
        File orgDir = FileUtil.createTempDirectory("org", null);
        FileUtil.copyDir(new File(SampleProject.dir(), "src"), orgDir);
        // The password and token given to the account below, joined together, match the credential
        // given here.
        ourOrg = new OrgStandIn(orgDir, "dev@acme.org", "s3cretTOK", null);
        // Port 0 lets start pick a free port, and the port it returns becomes part of the
        // account's URL.
        run("account-add", "Dev", "dev@acme.org", "s3cret", "TOK", "http://localhost:" + ourOrg.start(0) + "/");
        run("import", ".");
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void theModulesSalesforceTabShowsItsRootsAndItsRetrieveButtonRetrieves() throws Exception {
        // Queued answers are used in order by the dialogs the job opens, so this one presses the
        // tab's Retrieve button first.
        DialogWrapper.addAnswer("Retrieve...");
        // the second filter rebuilds the loaded names; showing the unselected ones again keeps whole types whole
        for (String answer : new String[]{"Filter Names", "OK", "Filter Names", "OK", "Hide Unselected Components", "Hide Unselected Components"}) DialogWrapper.addAnswer(answer);
        String output = run("module-settings");
        assertTrue(output.contains("  tab Salesforce\n    [Retrieve...]\n    Content root: "), output);
        assertTrue(output.contains("Retrieve completed successfully"), output);
        assertTrue(output.contains("Retrieving standard sObjects..."), output);
        assertTrue(output.contains("[settings] OK"), output);
    }

    @Test
    void theProjectStructurePageShowsEachModulesContentRoots() throws Exception {
        String output = run("settings", "Project Structure");
        assertTrue(output.contains("[settings] Project Structure\n  sample"), output);
        assertTrue(output.contains("Source folder: " + new File(SampleProject.dir(), "src").getPath()), output);
    }

    @Test
    void okKeepsWhatTheModuleFileHoldsBesideItsRoots() throws Exception {
        // Import writes the module file under .idea; the first .iml found there is used.
        File moduleFile = new File(SampleProject.dir(), ".idea").listFiles((dir, name) -> name.endsWith(".iml"))[0];
        // An order entry is put just before the component's closing tag, so pressing OK must keep
        // it beside the source folder it writes.
        FileUtil.writeToFile(moduleFile, FileUtil.loadFile(moduleFile).replace("  </component>", "    <orderEntry type=\"sourceFolder\" forTests=\"false\" />\n  </component>"));
        run("module-settings");
        String text = FileUtil.loadFile(moduleFile);
        assertTrue(text.contains("<orderEntry type=\"sourceFolder\" forTests=\"false\" />") && text.contains("<sourceFolder url="), text);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
