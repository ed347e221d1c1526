/*
 * Exercises project import, new-project creation and single-file retrieve against one org. The org
 * is started for the class from a temporary copy of the sample's src folder and registered under
 * the account name Dev, which the import wizard's combo then offers. Each job runs through
 * EditorJobsTest.run. The tests check its printed log of wizard steps and progress, and the files
 * it writes under the sample directory. The org folder is kept in a field so that a test can
 * change files on the org side before retrieving.
 */
package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ProjectJobsTest {
    private static OrgStandIn ourOrg;
    /**
     * The org's own copy of the sources; writing here changes what the org returns, not the local
     * project.
     */
    private static File ourOrgDir;

    @BeforeAll
    static void startOrg() throws Exception {
        ourOrgDir = FileUtil.createTempDirectory("org", null);
        FileUtil.copyDir(new File(SampleProject.dir(), "src"), ourOrgDir);
        ourOrg = SampleProject.connect(ourOrgDir, "Dev", null);
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void importDetectsTheSourceRootAndMakesTheModule() throws Exception {
        String output = run("import", ".");
        assertTrue(output.contains("[import] detected SalesForce source root src"), output);
        assertTrue(output.contains("(salesforce.module)"), output);
    }

    @Test
    void importRunsTheWizardStepsWithTheAccountThenTheMetaDownloadAndTheVcsInit() throws Exception {
        String output = run("import", ".");
        assertTrue(output.contains("[wizard] step SFDownloadStep\n  combo [Dev, <no account>]: Dev\n[wizard] step SFVcsInitStep\n"), output);
        assertTrue(output.contains("[progress] Downloading Salesforce Project Meta"), output);
        assertTrue(output.contains("Version control has been initialized"), output);
    }

    @Test
    void anEmptyNewProjectHasTheSourceRootTypeFoldersAndPackageXml() throws Exception {
        // The extra argument empty makes the project start without retrieved sources; its source
        // root is then unmanaged, whereas the retrieved project below uses unpackaged.
        String output = run("new-project", "empty-project", "empty");
        assertTrue(output.contains("source roots [empty-project/unmanaged]"), output);
        assertTrue(output.contains("  unmanaged/classes/"), output);
        assertTrue(new File(SampleProject.dir(), "empty-project/unmanaged/package.xml").isFile(), output);
    }

    @Test
    void aNewProjectRetrievedFromTheOrgHoldsItsSourcesAndSObjects() throws Exception {
        String output = run("new-project", "retrieved");
        assertTrue(new File(SampleProject.dir(), "retrieved/unpackaged/classes/Shape.cls").isFile(), output);
        assertTrue(output.contains("SObjects stored (sf.types.xml)"), output);
    }

    @Test
    void retrieveOfOneSelectedFileBringsThatFile() throws Exception {
        run("import", ".");
        File file = new File(SampleProject.dir(), "src/classes/Greeter.cls");
        File other = new File(SampleProject.dir(), "src/classes/PoliteGreeter.cls");
        String otherText = FileUtil.loadFile(other);
        // changed on the org side (the import took the local sources as ApexVCS's snapshots)
        String orgText = "public interface Greeter {\n    String greet(String name);\n}\n";
        FileUtil.writeToFile(new File(ourOrgDir, "classes/Greeter.cls"), orgText);
        // The neighbouring class also changes on the org, so the last assertion shows that
        // retrieve brought only the selected file and left PoliteGreeter as it was locally.
        FileUtil.writeToFile(new File(ourOrgDir, "classes/PoliteGreeter.cls"), "// changed on the org\n");
        String output = run("retrieve", "src/classes/Greeter.cls");
        assertEquals(orgText, FileUtil.loadFile(file), output);
        assertEquals(otherText, FileUtil.loadFile(other), output);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
