package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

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
        ourOrg = new OrgStandIn(orgDir, "dev@acme.org", "s3cretTOK", null);
        run("account-add", "Dev", "dev@acme.org", "s3cret", "TOK", "http://localhost:" + ourOrg.start(0) + "/");
        run("import", ".");
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void theModulesSalesforceTabShowsItsRootsAndItsRetrieveButtonRetrieves() throws Exception {
        DialogWrapper.addAnswer("Retrieve...");
        String output = run("module-settings");
        assertTrue(output.contains("  tab Salesforce\n    [Retrieve...]\n    Content root: "), output);
        assertTrue(output.contains("Retrieve completed successfully"), output);
        assertTrue(output.contains("[settings] OK"), output);
    }

    @Test
    void theProjectStructurePageShowsEachModulesContentRoots() throws Exception {
        String output = run("settings", "Project Structure");
        assertTrue(output.contains("[settings] Project Structure\n  sample"), output);
        assertTrue(output.contains("Source folder: " + new File(SampleProject.dir(), "src").getPath()), output);
    }

    private static String run(String job, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            SampleProject.host().runJob(job, Arrays.asList(args));
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
