/*
 * Checks that the Create Test intention is offered only on a non-test class header and that
 * applying it writes the test class and its meta file. The whole sample is imported once before
 * the tests, and each check runs a host job at a row:column position.
 */
package host;

import java.io.File;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The intentions that need the sample as a module (imported first, as a user opens it). */
public class IntentionJobsTest {
    @BeforeAll
    static void importTheSample() {
        EditorJobsTest.run("import", SampleProject.dir().getPath());
    }

    @Test
    void createTestIsOfferedOnTheHeaderOfANonTestClassAndWritesTheTestClass() {
        assertTrue(EditorJobsTest.run("intentions", "src/classes/AccountService.cls", "1:16").contains("Create Test\n"));
        // not in the body, not on a test class
        assertFalse(EditorJobsTest.run("intentions", "src/classes/AccountService.cls", "12:20").contains("Create Test"));
        assertFalse(EditorJobsTest.run("intentions", "src/classes/AccountControllerTest.cls", "2:17").contains("Create Test"));

        // Applying the intention prints the dialog it shows, then the path and content of the
        // written class.
        String output = EditorJobsTest.run("fix", "src/classes/AccountService.cls", "1:16", "Create Test");
        assertTrue(output.contains("[dialog] Create Test"), output);
        File test = new File(SampleProject.dir(), "src/classes/AccountServiceTest.cls");
        assertTrue(output.contains("[host] wrote " + test.getPath() + ":\n@IsTest\nprivate class AccountServiceTest {\n}\n"), output);
        // The meta file does not appear in the checked output, so it is checked on disk.
        assertTrue(new File(SampleProject.dir(), "src/classes/AccountServiceTest.cls-meta.xml").isFile());
    }
}
