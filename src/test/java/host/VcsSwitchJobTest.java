package host;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** A project under both ApexVCS and Git: the VCS menu switches between them and commits to the other one for a while. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VcsSwitchJobTest {
    private static final String ACTIONS = "com.norvadex.apex.ide.vcs.actions.";
    private static Main ourHost;

    @BeforeAll
    static void startOnAGitRepository() throws Exception {
        File dir = FileUtil.createTempDirectory("sample-git", null);
        FileUtil.copyDir(new File("example/sample"), dir);
        new File(dir, ".git").mkdirs();
        DialogWrapper.addAnswer("Evaluate");
        ourHost = new Main(new File(dir, ".host"));
        ourHost.start(dir);
    }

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
        String output = run("action", ACTIONS + "CommitFilesToApexVcsAction", "src/classes/Greeter.cls");

        assertTrue(output.contains("active VCS: ApexVCS\n[commit] Commit Files to ApexVCS\n[commit] No changes detected\n[changes] refreshed, active VCS: Git\n"), output);
    }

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
