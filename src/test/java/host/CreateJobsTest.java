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

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class CreateJobsTest {
    /**
     * Prefix that each test joins to an action's simple class name to form the full name the host
     * runs.
     */
    private static final String ACTIONS = "com.norvadex.apex.ide.actions.";
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrg() throws Exception {
        // Only the sample's src folder is copied, so the org starts from the sample's sources
        // while writes to the org's directory leave the sample untouched.
        File orgDir = FileUtil.createTempDirectory("org", null);
        FileUtil.copyDir(new File(SampleProject.dir(), "src"), orgDir);
        ourOrg = SampleProject.connect(orgDir, "Dev", null);
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void aSalesforceComponentOfTheChosenKindIsWrittenWithItsMetaXml() throws Exception {
        // Answers are queued in order for the dialogs the action opens, each as field=value; the
        // last argument is the folder the action runs on.
        String output = run(new String[]{"Name=Billing", "Components=Interface"}, "action", ACTIONS + "CreateSalesforceComponentAction", "src/classes");
        assertTrue(output.contains("public interface Billing {"), output);
        assertTrue(output.contains("<apiVersion>40.0</apiVersion>"), output);
        // The meta-xml must exist on disk, not only appear in the printed output.
        assertTrue(new File(SampleProject.dir(), "src/classes/Billing.cls-meta.xml").isFile(), output);
    }

    @Test
    void aNameThatExistsOrAnEmptyNameIsRefused() throws Exception {
        // Three refusals: Greeter is already in the sample's classes, an empty name is rejected,
        // and ApexClass is not accepted as a component kind.
        String output = run(new String[]{"Name=Greeter", "Components=Class"}, "action", ACTIONS + "CreateSalesforceComponentAction", "src/classes");
        assertTrue(output.contains("error: Greeter already exists"), output);
        output = run(new String[]{"Name=", "Components=Class"}, "action", ACTIONS + "CreateSalesforceComponentAction", "src/classes");
        assertTrue(output.contains("error: The name cannot be empty"), output);
        output = run(new String[]{"Name=Nothing", "Components=ApexClass"}, "action", ACTIONS + "CreateSalesforceComponentAction", "src/classes");
        assertTrue(output.contains("error: The class kind is not specified"), output);
    }

    @Test
    void aTriggerIsWrittenOnAccount() throws Exception {
        String output = run(new String[]{"Name=AccountAudit"}, "action", ACTIONS + "SFCreateTriggerAction", "src/triggers");
        assertTrue(output.contains("trigger AccountAudit on Account (before insert) {"), output);
        assertTrue(new File(SampleProject.dir(), "src/triggers/AccountAudit.trigger-meta.xml").isFile(), output);
    }

    @Test
    void aVisualforcePageIsWrittenWithItsLabel() throws Exception {
        String output = run(new String[]{"Name=Billing", "Kind=Page"}, "action", ACTIONS + "SFCreateVisualforceFileAction", "src/pages");
        assertTrue(output.contains("<apex:page>"), output);
        assertTrue(output.contains("<label>Billing</label>"), output);
    }

    @Test
    void aLightningComponentGetsItsBundleAndASecondaryPart() throws Exception {
        String output = run(new String[]{"Name=billingCard", "Kind=Component"}, "action", ACTIONS + "SFCreateLightningComponentAction", "src/aura");
        assertTrue(output.contains("[written] " + new File(SampleProject.dir(), "src/aura/billingCard/billingCard.cmp").getPath()), output);
        assertTrue(output.contains("<aura:component>"), output);
        // The answer picks the controller from the offered secondary parts, and the output lists
        // the parts offered, each indented by two spaces.
        output = run(new String[]{"Lightning Controller"}, "action", ACTIONS + "CreateSecondaryLightningPartActionGroup", "src/aura/billingCard");
        assertTrue(output.contains("  Lightning Helper"), output);
        assertTrue(new File(SampleProject.dir(), "src/aura/billingCard/billingCardController.js").isFile(), output);
        // With no answer queued, the action only lists what it offers, and the controller just
        // created must no longer be among them.
        output = run("action", ACTIONS + "CreateSecondaryLightningPartActionGroup", "src/aura/billingCard");
        assertFalse(output.contains("Lightning Controller"), output);
    }

    @Test
    void aLightningApplicationAndATextStaticResourceAreWrittenThoughTheirNamesMapToNoFileType() throws Exception {
        String output = run(new String[]{"Name=shipApp", "Kind=Application"}, "action", ACTIONS + "SFCreateLightningComponentAction", "src/aura");
        assertTrue(output.contains("<aura:application>"), output);
        assertTrue(new File(SampleProject.dir(), "src/aura/shipApp/shipApp.app-meta.xml").isFile(), output);
        // A static resource is chosen by its content type, which is then written into its
        // meta-xml.
        output = run(new String[]{"Name=shipStyle", "Components=text/css"}, "action", ACTIONS + "CreateSalesforceComponentAction", "src/staticresources");
        assertTrue(output.contains("[written] " + new File(SampleProject.dir(), "src/staticresources/shipStyle.resource").getPath()), output);
        assertTrue(output.contains("<contentType>text/css</contentType>"), output);
    }

    @Test
    void goToMetaXmlOpensTheMetaXml() throws Exception {
        // Navigation runs as an editor action on the open class file rather than as a plain
        // action.
        String output = run("editor-action", ACTIONS + "ShowAccompanyingMetadataAction", "src/classes/Greeter.cls");
        assertTrue(output.contains("[editor] open " + new File(SampleProject.dir(), "src/classes/Greeter.cls-meta.xml").getPath()), output);
    }

    @Test
    void showInSalesforceWebOpensTheClassRecordOfTheOrg() throws Exception {
        String output = run("action", ACTIONS + "ShowInSalesforceWebAction", "src/classes/Greeter.cls");
        // (?s) lets the dots match across lines, so the browser line may appear anywhere in the
        // output; only the local host, some port and the record path are fixed.
        assertTrue(output.matches("(?s).*\\[browser] http://localhost:\\d+/01p\\w+.*"), output);
    }

    @Test
    void expandingAZippedStaticResourceWritesItsFolder() throws Exception {
        // Expanding replaces the zipped resource with a folder of the same name, which must then
        // hold exactly one entry under images.
        String output = run("action", "com.norvadex.apex.ide.staticResourceBundle.ExpandBundleAction", "src/staticresources/logo.resource");
        File folder = new File(SampleProject.dir(), "src/staticresources/logo.resource");
        assertTrue(folder.isDirectory(), output);
        assertEquals(1, new File(folder, "images").list().length, output);
    }

    /**
     * Shorthand for a job that needs no dialog answers.
     */
    private static String run(String job, String... args) throws Exception {
        return run(new String[0], job, args);
    }

    private static String run(String[] answers, String job, String... args) throws Exception {
        SampleProject.host();
        for (String answer : answers) DialogWrapper.addAnswer(answer);
        // Standard output is swapped for a UTF-8 buffer with autoflush on, and the finally block
        // restores it even when the job throws, so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            SampleProject.host().runJob(job, Arrays.asList(args));
        } finally {
            System.setOut(out);
        }
        // The buffer is decoded with the same charset its stream wrote in.
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
