/*
 * Checks the deploy building blocks directly, without host jobs: the package and destructive
 * manifests PackageDescriptor writes, how SelectionDeployHelper splits a selection by source root,
 * and which files show deploy errors in highlighting. Setup reuses DeployJobsTest.prepareProject,
 * which imports and initialises ApexVCS only when that is not done yet, so it works whichever
 * class runs first. The deploy service is replaced by one that records what it is given and
 * reaches no org.
 */
package host;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.EmptyProgressIndicator;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ide.deploy.FileDeployDescriptor;
import com.norvadex.apex.ide.deploy.HighlightDeployErrorsService;
import com.norvadex.apex.ide.deploy.PackageDescriptor;
import com.norvadex.apex.ide.deploy.SelectionDeployHelper;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.deploy.SFMetadataDeployService;
import com.norvadex.salesforce.cloud.ApexCompilationError;
import com.norvadex.salesforce.cloud.ApexCompilationErrorSeverity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DeployRulesTest {
    @BeforeAll
    static void prepare() throws Exception {
        DeployJobsTest.prepareProject();
    }

    @Test
    void thePackageListsWhatIsDeployedAndTheDestructiveChangesOnlyWhatIsDeleted() throws Exception {
        Project project = SampleProject.host().getProject();
        // The source root is the folder that holds src/package.xml.
        VirtualFile root = SampleProject.file("src/package.xml").getVirtualFile().getParent();
        // Both manifests are written into this temporary folder and read back as text.
        File out = FileUtil.createTempDirectory("descriptors", null);

        PackageDescriptor descriptor = new PackageDescriptor(project, root);
        descriptor.addComponentToDeploy(SFMetaComponentType.APEX_CLASS, "Shape");
        descriptor.addComponentToDelete(SFMetaComponentType.APEX_CLASS, "Gone");
        String packageXml = FileUtil.loadFile(descriptor.createPackageDescriptorFile(out));
        String destructive = FileUtil.loadFile(descriptor.createDeleteManifest(out));

        assertTrue(packageXml.contains("<members>Shape</members>") && packageXml.contains("<name>ApexClass</name>"), packageXml);
        // the version is the one of the root's own package.xml
        assertTrue(packageXml.contains("<version>45.0</version>"), packageXml);
        assertFalse(packageXml.contains("Gone"), packageXml);
        assertTrue(destructive.contains("<members>Gone</members>"), destructive);
        assertFalse(destructive.contains("Shape"), destructive);

        PackageDescriptor nothingDeleted = new PackageDescriptor(project, root);
        nothingDeleted.addComponentToDeploy(SFMetaComponentType.APEX_CLASS, "Shape");
        // With nothing to delete, no destructive manifest is written and null is returned.
        assertNull(nothingDeleted.createDeleteManifest(out));
    }

    @Test
    void aSelectionOverTwoSourceRootsIsDeployedAsOnePackagePerRoot() throws Exception {
        Project project = SampleProject.host().getProject();
        // The second folder gets its own package.xml, copied from src, next to its class and that
        // class's meta-xml.
        SampleProject.write("other/package.xml", FileUtil.loadFile(new File(SampleProject.dir(), "src/package.xml")));
        VirtualFile extra = SampleProject.write("other/classes/Extra.cls", "public class Extra {\n}\n").getVirtualFile();
        SampleProject.write("other/classes/Extra.cls-meta.xml", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/Shape.cls-meta.xml")));
        VirtualFile shape = SampleProject.file("src/classes/Shape.cls").getVirtualFile();
        // The sample's first module, which prepareProject makes sure exists.
        Module module = ModuleManager.getInstance(project).getModules()[0];

        Map<String, List<String>> deployed = new LinkedHashMap<>();
        // This override records, by the source root's folder name, the names of the files each
        // deploy call receives and returns an empty result, so nothing is sent.
        SFMetadataDeployService service = new SFMetadataDeployService(SFClientApi.getInstance(project)) {
            @Override
            public ApexDeployResult deployFiles(File sourceRoot, List<FileDeployDescriptor> files, boolean checkOnly, boolean rollbackOnError,
                                                ProgressIndicator indicator) {
                List<String> names = new ArrayList<>();
                for (FileDeployDescriptor file : files) names.add(file.getFile().getName());
                deployed.put(sourceRoot.getName(), names);
                return new ApexDeployResult();
            }
        };
        new SelectionDeployHelper(module, Arrays.asList(shape, extra), Collections.emptyList(), service).deploy(new EmptyProgressIndicator(), true, false);

        // One call per root gives two entries; a second call for the same root would overwrite its
        // entry in the map.
        assertEquals(2, deployed.size(), deployed.toString());
        // each root gets its own package.xml, with the component's -meta.xml beside the component
        assertTrue(deployed.get("src").containsAll(Arrays.asList("Shape.cls", "Shape.cls-meta.xml", "package.xml")), deployed.toString());
        assertFalse(deployed.get("src").contains("Extra.cls"), deployed.toString());
        assertTrue(deployed.get("other").containsAll(Arrays.asList("Extra.cls", "Extra.cls-meta.xml", "package.xml")), deployed.toString());
    }

    @Test
    void deployErrorsShowInAnApexFilesHighlightingButNotInAMetaXmls() throws Exception {
        PsiFile apex = SampleProject.write("src/classes/Flawed.cls", "public class Flawed {\n    Integer x;\n}\n");
        PsiFile meta = SampleProject.write("src/classes/Flawed.cls-meta.xml", FileUtil.loadFile(new File(SampleProject.dir(), "src/classes/Shape.cls-meta.xml")));
        ApexDeployResult result = new ApexDeployResult();
        // lines and columns as the deploy result gives them: zero-based
        result.addCompilationError(new ApexCompilationError(apex.getVirtualFile(), "Flawed", "Unknown type", 1, 4, ApexCompilationErrorSeverity.ERROR));
        result.addCompilationError(new ApexCompilationError(meta.getVirtualFile(), "Flawed", "Bad status", 2, 4, ApexCompilationErrorSeverity.ERROR));
        // The result is handed to the project's service, where highlighting reads the deploy
        // errors.
        HighlightDeployErrorsService.getInstance(SampleProject.host().getProject()).setDeployResult(result);

        assertTrue(deployErrors(apex).contains("2:5 Deploy error: Unknown type"), deployErrors(apex).toString());
        // only the Apex highlight visitor reads the deploy errors: a -meta.xml's show in the tool window alone
        assertTrue(deployErrors(meta).isEmpty(), deployErrors(meta).toString());
    }

    /**
     * Highlights the file, keeps only problems whose message starts with "Deploy error", and
     * prefixes each with the position of its range start, for example "2:5 Deploy error: Unknown
     * type".
     */
    private static List<String> deployErrors(PsiFile file) {
        List<String> found = new ArrayList<>();
        for (Highlighting.Problem problem : new Highlighting(file.getProject()).highlight(file)) {
            if (problem.message.startsWith("Deploy error")) found.add(Highlighting.position(file, problem.range.getStartOffset()) + " " + problem.message);
        }
        return found;
    }
}
