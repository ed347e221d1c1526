/*
 * Checks, in a fixed order, that the file type of the sample's logo.resource follows the content
 * type in its -meta.xml. It then checks that the page LogoPage offers and runs an intention that
 * expands the archive into a folder. The first test ends by writing the original meta XML back, so
 * the resource is an archive again when the second test runs.
 */
package host;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** A static resource's file type follows the content type of its -meta.xml, and an archive resource can be expanded from a page. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
public class StaticResourceJobsTest {
    private static final String META = "src/staticresources/logo.resource-meta.xml";
    private static final String RESOURCE = "src/staticresources/logo.resource";

    @Test
    @Order(1)
    void writingTheMetaXmlAssociatesTheResourceWithTheTypeOfItsContentType() throws Exception {
        String zip = FileUtil.loadFile(new File(SampleProject.dir(), META));
        // Before the write job runs, the resource's type is UNKNOWN, although its meta XML already
        // names zip.
        assertEquals(RESOURCE + ": UNKNOWN\n", EditorJobsTest.run("file-type", RESOURCE));
        String output = EditorJobsTest.run("write", META, zip.replace("application/zip", "text/css"));
        assertTrue(output.contains("[host] wrote "), output);
        assertEquals(RESOURCE + ": CSS\n", EditorJobsTest.run("file-type", RESOURCE));
        // Writing the original text back leaves the resource an archive for the second test.
        EditorJobsTest.run("write", META, zip);
        assertEquals(RESOURCE + ": ARCHIVE\n", EditorJobsTest.run("file-type", RESOURCE));
    }

    @Test
    @Order(2)
    void expandingTheArchiveFromAPageWritesItsFolder() {
        assertTrue(EditorJobsTest.run("intentions", "src/pages/LogoPage.page", "2:42").contains("Expand the static resource archive\n"));

        String output = EditorJobsTest.run("fix", "src/pages/LogoPage.page", "2:42", "Expand the static resource archive");
        assertTrue(new File(SampleProject.dir(), RESOURCE + "/images/logo.png").isFile(), output);
    }
}
