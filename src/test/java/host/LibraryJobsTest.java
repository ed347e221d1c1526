/*
 * Checks that a managed package installed on the org becomes a project library instead of plain
 * sources, and that removing that library deletes both its source folder and its library
 * definition. One org is started for the whole class. It is built from a temporary copy of the
 * sample's src folder plus an installed-package record and one namespaced class. Both jobs run
 * through EditorJobsTest.run and are judged by their printed output and by the files they leave on
 * disk.
 */
package host;

import orgstandin.OrgStandIn;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LibraryJobsTest {
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrg() throws Exception {
        // A fresh temporary directory lets the package files be added without touching the
        // sample's own src folder.
        File orgDir = FileUtil.createTempDirectory("org", null);
        FileUtil.copyDir(new File(SampleProject.dir(), "src"), orgDir);
        FileUtil.writeToFile(new File(orgDir, "installedPackages/mpkg.installedPackage"),
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstalledPackage xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                        + "    <versionNumber>1.0</versionNumber>\n</InstalledPackage>\n");
        // The assertions below expect the mpkg__ prefix on this file name to be lifted into
        // lib/mpkg as classes/Billing.cls, with no copy left under unpackaged.
        FileUtil.writeToFile(new File(orgDir, "classes/mpkg__Billing.cls"), "global class Billing {\n    global static Decimal total() { return 0; }\n}\n");
        // The class needs a meta file beside it, so Shape's is copied under the namespaced name.
        FileUtil.copy(new File(orgDir, "classes/Shape.cls-meta.xml"), new File(orgDir, "classes/mpkg__Billing.cls-meta.xml"));
        ourOrg = SampleProject.connect(orgDir, "Dev", null);
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void aManagedPackageBecomesALibraryAndRemovingTheLibraryDeletesItsSources() throws Exception {
        String created = run("new-project", "with-package");
        assertTrue(created.contains("library mpkg (sf.library)\n  sources lib/mpkg\n    classes/Billing.cls\n"), created);
        assertFalse(new File(SampleProject.dir(), "with-package/unpackaged/classes/mpkg__Billing.cls").exists(), created);
        assertTrue(new File(SampleProject.dir(), ".idea/libraries/mpkg.xml").isFile(), created);

        // This runs after new-project in the same test because it removes the library that job
        // created; on its own it would have nothing to remove.
        String removed = run("library-remove", "mpkg");
        assertTrue(removed.contains("sources lib/mpkg deleted"), removed);
        assertFalse(new File(SampleProject.dir(), "lib/mpkg").exists(), removed);
        assertFalse(new File(SampleProject.dir(), ".idea/libraries/mpkg.xml").exists(), removed);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
