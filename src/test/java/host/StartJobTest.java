/*
 * Starts the host three times on one temporary project and config folder to check the evaluation
 * licence. The first start shows Register and starts the evaluation, and the second shows no
 * dialog. After the stored dates are moved back 32 days, the third start reports expiry and leaves
 * the storage file unchanged. run captures System.out so that the dialog lines can be searched.
 */
package host;

import com.intellij.openapi.ui.DialogWrapper;
import com.norvadex.license.LicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartJobTest {
    @TempDir
    Path myProject;

    @Test
    void evaluationStartsOnceAndExpiresAfterAMonth() throws Exception {
        File config = myProject.resolve(".host").toFile();

        DialogWrapper.addAnswer("Evaluate");
        // The first start shows the Register dialog, and the queued answer Evaluate starts the
        // evaluation.
        String first = run(config);
        assertTrue(first.contains("[dialog] Register"), first);
        assertTrue(first.contains("evaluation period started"), first);

        String second = run(config);
        assertFalse(second.contains("[dialog]"), second);

        Path storage = config.toPath().resolve("config/options/jf.storage.xml");
        // 32 days in milliseconds, computed in long: 32 * 24 * 60 * 60 * 1000 = 2,764,800,000,
        // which is more than an int can hold.
        long monthAgo = System.currentTimeMillis() - 32L * 24 * 60 * 60 * 1000;
        Files.writeString(storage, Files.readString(storage).replaceAll("<init>\\d+</init>", "<init>" + monthAgo + "</init>")
                .replaceAll("value=\"\\d+\"", "value=\"" + monthAgo + "\""));
        String stored = Files.readString(storage);
        DialogWrapper.addAnswer("Enter license");
        // Two answers are queued in the order the dialogs come: Enter license, then Evaluate,
        // which is refused.
        DialogWrapper.addAnswer("Evaluate");
        String third = run(config);
        assertTrue(third.contains("[dialog] License Expired"), third);
        assertTrue(third.contains("> Evaluate\n  error: Your evaluation period has expired."), third);
        assertFalse(third.contains("evaluation period started"), third);
        assertEquals(stored, Files.readString(storage));
    }

    private String run(File config) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        Main host = new Main(config);
        try {
            assertTrue(host.start(myProject.toFile()));
            assertNotNull(LicenseManager.getInstance().getState().getInitDate());
            host.saveStates();
        } finally {
            host.dispose();
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
