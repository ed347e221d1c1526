/*
 * Starts a host on a temporary copy of example/sample that also holds a second plug-in, whose id
 * is read from the detector's private constant. From the captured standard output it checks that
 * the start reports that plug-in as installed and opens the Plugin Conflict dialog naming both
 * ids.
 */
package host;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.util.io.FileUtil;
import com.norvadex.apex.ide.plugin.ICPostStartupDetector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class PluginConflictJobTest {
    @Test
    void theStartWarnsOfAConflictingPluginInstalledAndEnabled() throws Exception {
        File dir = FileUtil.createTempDirectory("sample", null);
        FileUtil.copyDir(new File("example/sample"), dir);
        // Reflection reads the private constant, so the extra plug-in always carries whatever id
        // the detector looks for.
        Field id = ICPostStartupDetector.class.getDeclaredField("CONFLICTING_PLUGIN_ID");
        id.setAccessible(true);
        FileUtil.writeToFile(new File(dir, ".host/config/plugins/other/META-INF/plugin.xml"),
                "<idea-plugin>\n  <id>" + id.get(null) + "</id>\n  <name>Other</name>\n  <version>2.0</version>\n</idea-plugin>\n");
        // Supplies Evaluate as the answer for the dialog the start is expected to open.
        DialogWrapper.addAnswer("Evaluate");

        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Everything the host prints goes into the buffer; the finally block restores the original
        // stream even when the start throws.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            // as example/run starts the host: the plug-in's classes from its own class loader
            Class<?> main = Main.pluginClassLoader().loadClass(Main.class.getName());
            Object host = main.getConstructor(File.class).newInstance(new File(dir, ".host"));
            main.getMethod("start", File.class).invoke(host, dir);
        } finally {
            System.setOut(out);
        }
        String output = buffer.toString(StandardCharsets.UTF_8);
        assertTrue(output.contains("[host] installed plug-in Other 2.0 (other)"), output);
        assertTrue(output.contains("[dialog] Plugin Conflict\n  Conflicting plugins: [com.norvadex.apex, " + id.get(null) + "]"), output);
    }
}
