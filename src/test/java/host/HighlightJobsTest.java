/*
 * Tests the highlight, colors, fix and intentions jobs by running each through EditorJobsTest.run
 * on sample Apex classes and checking the text it prints. Positions are given and printed as
 * line:column, and printed ranges also carry start and end offsets in parentheses. Some tests
 * first write their own classes with SampleProject.write, and one reindexes so that a fix can find
 * a class in another file.
 */
package host;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class HighlightJobsTest {
    @Test
    void highlightPrintsEachMistakeWithItsFixesAndNothingForACorrectFile() {
        // Each problem prints as position, offset range, severity and message, and every fix it
        // offers follows on its own line indented four spaces after "fix:".
        String problems = EditorJobsTest.run("highlight", "src/classes/Mistakes.cls");
        assertTrue(problems.contains("7:5 (96,115) ERROR: Square must implement the method area of Shape\n    fix: Implement methods\n"), problems);
        assertTrue(problems.contains("10:12 (153,159) ERROR: Modifier is duplicated\n"), problems);
        assertTrue(problems.contains("13:21 (232,237) ERROR: total is already defined\n"), problems);
        assertTrue(problems.contains("15:5 (244,253) ERROR: Static members cannot be protected\n"), problems);
        assertTrue(problems.contains("19:9 (316,322) ERROR: break outside of a loop\n"), problems);
        assertTrue(problems.contains("20:27 (349,356) ERROR: Double-quoted strings are not supported\n    fix: Convert to single-quoted string\n"), problems);
        assertTrue(problems.contains("21:9 (366,373) ERROR: Cannot resolve symbol compute\n    fix: Create method compute\n"), problems);
        assertTrue(problems.contains("22:17 (394,408) ERROR: Illegal assignment from 'String' to 'Integer'\n"), problems);
        assertTrue(problems.contains("26:36 (464,479) ERROR: Test methods must have no arguments\n    fix: Remove the parameters from the test method\n"), problems);
        // The count line closes the output and counts every problem, including ones not checked
        // above.
        assertTrue(problems.endsWith("11 problems in Mistakes.cls\n"), problems);

        // A file without problems prints only the count line, so the whole output can be compared
        // exactly.
        assertEquals("0 problems in AccountController.cls\n", EditorJobsTest.run("highlight", "src/classes/AccountController.cls"));
    }

    @Test
    void colorsPrintsTheColouringOfAFileAndTheColourSettingsPage() {
        // Each coloured range prints as position, offsets, the quoted source text and the name of
        // its colour key.
        String colors = EditorJobsTest.run("colors", "src/classes/AccountController.cls");
        assertTrue(colors.contains("3:21 (110,117) 'myCount' INSTANCE_FIELD\n"), colors);
        assertTrue(colors.contains("19:5 (477,489) '@AuraEnabled' ANNOTATION\n"), colors);
        assertTrue(colors.contains("21:23 (561,568) 'valueOf' STATIC_METHOD\n"), colors);
        assertTrue(colors.endsWith("9 coloured ranges in AccountController.cls\n"), colors);

        // With --page the job prints the colour settings page: each "display name -> key" pair
        // indented two spaces, then the page's demo text coloured in the same format indented
        // four.
        String page = EditorJobsTest.run("colors", "--page");
        assertTrue(page.startsWith("page: Apex\n  Keyword -> APEX_KEYWORD\n"), page);
        assertTrue(page.contains("  Class Fields//Static field -> STATIC_FIELD\n"), page);
        assertTrue(page.contains("    2:1 (20,26) 'public' APEX_KEYWORD\n"), page);
        assertTrue(page.contains("    20:12 (633,638) 'debug' STATIC_METHOD\n"), page);
    }

    @Test
    void fixAppliesTheCreateMethodFixTheStringConversionAndTheMakePublicIntention() {
        SampleProject.write("src/classes/FixJob.cls", "public class FixJob {\n    protected void helper() {\n    }\n\n"
                + "    public void run() {\n        String greeting = \"hello\";\n        compute(1);\n    }\n}\n");
        // The fix job takes a file, a line:column caret and the exact name of a fix, and prints
        // the file's text after the fix is applied.
        String created = EditorJobsTest.run("fix", "src/classes/FixJob.cls", "7:9", "Create method compute");
        // The created method is inserted right after the closing brace of run, which is the method
        // that holds the call, with its parameter typed from the Integer argument.
        assertTrue(created.contains("        compute(1);\n    }private  void compute(Integer param1) { \n }\n}\n"), created);
        String converted = EditorJobsTest.run("fix", "src/classes/FixJob.cls", "6:27", "Convert to single-quoted string");
        assertTrue(converted.contains("        String greeting = 'hello';\n"), converted);
        SampleProject.write("src/classes/FixQuote.cls", "public class FixQuote {\n    String reply = \"it's\";\n}\n");
        // Converting a string that contains an apostrophe must escape it as \' so that the
        // single-quoted result still parses.
        String escaped = EditorJobsTest.run("fix", "src/classes/FixQuote.cls", "2:20", "Convert to single-quoted string");
        assertTrue(escaped.contains("    String reply = 'it\\'s';\n"), escaped);
        String madePublic = EditorJobsTest.run("fix", "src/classes/FixJob.cls", "2:20", "Make helper public");
        assertTrue(madePublic.contains("    public void helper() {\n"), madePublic);

        assertEquals("[host] no fix or intention 'Make helper public' at 5:20\n", EditorJobsTest.run("fix", "src/classes/FixJob.cls", "5:20", "Make helper public"));
    }

    @Test
    void fixSavesWhatItWritesIntoAnotherFile() throws IOException {
        SampleProject.write("src/classes/FixBase.cls", "public class FixBase {\n}\n");
        SampleProject.write("src/classes/FixChild.cls", "public class FixChild extends FixBase {\n}\n");
        // Reindexing lets the fix at FixChild find FixBase, which was only just written to disk.
        RefactorJobsTest.reindex();
        // Column 32 falls inside FixBase in the extends clause, where the fix that makes the
        // parent class virtual is offered.
        String output = EditorJobsTest.run("fix", "src/classes/FixChild.cls", "1:32", "Make FixBase virtual");
        File base = new File(SampleProject.dir(), "src/classes/FixBase.cls");
        // A change to a file other than the one named is reported as a "wrote" line with that
        // file's path and new text, and then checked on disk.
        assertTrue(output.contains("[host] wrote " + base.getPath() + ":\npublic virtual"), output);
        assertTrue(FileUtil.loadFile(base).startsWith("public virtual"), FileUtil.loadFile(base));
    }

    @Test
    void intentionsListsWhatIsAvailableAtTheCaret() {
        String intentions = EditorJobsTest.run("intentions", "src/classes/AccountController.cls", "3:30");
        assertTrue(intentions.contains("Move initializer to constructor\n"), intentions);
        assertTrue(intentions.contains("Make myCount public\n"), intentions);
        // At a caret with no intentions the job prints nothing at all, not even a count line.
        assertEquals("", EditorJobsTest.run("intentions", "src/classes/AccountController.cls", "6:9"));
    }
}
