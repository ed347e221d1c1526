/*
 * Drives the Apex editing jobs on the sample project through EditorJobsTest.run: reformat,
 * structure view, folding, rename, code generation, go to super and name search. Results are
 * compared with exact strings, both the printed output and the rewritten file text. Tests that
 * write new classes call reindex before any job that must resolve across files, since files
 * written after the host starts are indexed only on a PSI change. LightningJobsTest calls reindex
 * for the same reason.
 */
package host;

import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiModificationTrackerImpl;

import java.io.File;

import org.junit.jupiter.api.Test;

import static host.EditorJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class RefactorJobsTest {
    /**
     * A sample class shared by several tests; jobs take line:column positions within it.
     */
    private static final String SHOWCASE = "src/classes/RefactorShowcase.cls";

    @Test
    void reformatIndentsABadlyIndentedClassByTheDefaultCodeStyle() {
        SampleProject.write("src/classes/Messy.cls", "public class Messy {\nprivate Integer count;\n      public Messy(Integer count) {\n"
                + "  this.count=count;\n}\n  public Integer twice() {\nif(count>0){\n    return count*2;\n  }\n        return 0;\n    }\n}\n");
        String formatted = run("reformat", "src/classes/Messy.cls");
        // The default style indents with tabs and puts spaces around operators and after if, so
        // the mixed-space input comes back tab-indented.
        assertEquals("public class Messy {\n\tprivate Integer count;\n\n\tpublic Messy(Integer count) {\n\t\tthis.count = count;\n\t}\n\n"
                + "\tpublic Integer twice() {\n\t\tif (count > 0) {\n\t\t\treturn count * 2;\n\t\t}\n\t\treturn 0;\n\t}\n}\n", formatted);
        // The job also saves its result, so the file on disk must equal the printed text.
        assertEquals(formatted, new String(read(new File(SampleProject.dir(), "src/classes/Messy.cls"))));
    }

    @Test
    void structurePrintsTheClassMembers() {
        String structure = run("structure", SHOWCASE);
        assertEquals("RefactorShowcase\n  count : Integer\n  label : String\n  area() : Decimal\n  compareTo(Object) : Integer\n  twice() : Integer\n",
                structure);
    }

    @Test
    void foldingPrintsTheBraceRegions() {
        String folding = run("folding", SHOWCASE);
        assertTrue(folding.startsWith("7 folding regions:\n"), folding);
        assertTrue(folding.contains("  lines 1-21 "), folding);
        assertTrue(folding.contains("  lines 7-14 ") && folding.contains(" '{...}'"), folding);
    }

    @Test
    void renameClassRenamesItsFileItsMetaXmlAndItsUses() throws Exception {
        SampleProject.write("src/classes/RenameMe.cls", "public class RenameMe {\n    public RenameMe() {\n    }\n}\n");
        // The meta file is written beside the class so the rename can be seen to rename it too.
        SampleProject.write("src/classes/RenameMe.cls-meta.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ApexClass xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <apiVersion>45.0</apiVersion>\n    <status>Active</status>\n</ApexClass>\n");
        SampleProject.write("src/classes/RenameMeUser.cls", "public class RenameMeUser {\n    public RenameMe make() {\n        return new RenameMe();\n    }\n}\n");
        // Indexes the three new files so the uses in RenameMeUser are found when the class is
        // renamed.
        reindex();
        String renamed = run("rename", "src/classes/RenameMe.cls", "1:15", "Renamed");
        assertTrue(renamed.contains("renamed file RenameMe.cls -> Renamed.cls\n"), renamed);
        assertTrue(renamed.contains("renamed file RenameMe.cls-meta.xml -> Renamed.cls-meta.xml\n"), renamed);
        assertTrue(renamed.contains("public class Renamed {\n    public Renamed() {"), renamed);
        String user = new String(read(new File(SampleProject.dir(), "src/classes/RenameMeUser.cls")));
        assertEquals("public class RenameMeUser {\n    public Renamed make() {\n        return new Renamed();\n    }\n}\n", user);
        assertTrue(new File(SampleProject.dir(), "src/classes/Renamed.cls-meta.xml").exists());
        assertFalse(new File(SampleProject.dir(), "src/classes/RenameMe.cls").exists());
    }

    @Test
    void renameMethodRenamesItsCallsAndOverriders() throws Exception {
        SampleProject.write("src/classes/Speaker.cls", "public virtual class Speaker {\n    public virtual String speak() {\n        return 'hi';\n    }\n}\n");
        SampleProject.write("src/classes/LoudSpeaker.cls", "public class LoudSpeaker extends Speaker {\n    public override String speak() {\n"
                + "        return super.speak().toUpperCase();\n    }\n}\n");
        SampleProject.write("src/classes/SpeakerUser.cls", "public class SpeakerUser {\n    public String run(Speaker s) {\n        return s.speak();\n    }\n}\n");
        reindex();
        // 2:28 is on the name speak in the base method. The override in LoudSpeaker, its super
        // call and the call in SpeakerUser are all renamed with it.
        String renamed = run("rename", "src/classes/Speaker.cls", "2:28", "talk");
        assertTrue(renamed.contains("renaming speak to talk (ApexMethodDeclarationImpl in LoudSpeaker.cls)"), renamed);
        assertEquals("public class LoudSpeaker extends Speaker {\n    public override String talk() {\n        return super.talk().toUpperCase();\n    }\n}\n",
                new String(read(new File(SampleProject.dir(), "src/classes/LoudSpeaker.cls"))));
        assertTrue(new String(read(new File(SampleProject.dir(), "src/classes/SpeakerUser.cls"))).contains("return s.talk();"));
    }

    @Test
    void generateGetterAndSetterInsertsTheChosenFieldsAccessorsFormatted() {
        SampleProject.write("src/classes/Holder.cls", "public class Holder {\n    private String name;\n    private Integer size;\n}\n");
        // Two queued answers for the member chooser: select only name, then confirm, so size gets
        // no accessors.
        DialogWrapper.addAnswer("members=name");
        DialogWrapper.addAnswer("OK");
        String generated = run("generate-code", "ApexGenerateGetterAndSetter", "src/classes/Holder.cls", "2:10");
        assertTrue(generated.contains("  chosen: name\n"), generated);
        // The accessors are inserted before the field at the caret and tab-indented, while the
        // untouched size field keeps its original four-space indent.
        assertTrue(generated.endsWith("public class Holder {\n\tpublic String getName() {\n\t\treturn name;\n\t}\n\n"
                + "\tpublic void setName(String name) {\n\t\tthis.name = name;\n\t}\n\n\tprivate String name;\n    private Integer size;\n}\n"), generated);
    }

    @Test
    void generateConstructorAssignsEveryPreselectedField() {
        SampleProject.write("src/classes/Pair.cls", "public class Pair {\n    private String left;\n    private String right;\n}\n");
        // No chooser answers are queued, so both fields the chooser preselects end up in the
        // constructor.
        String generated = run("generate-code", "ApexGenerateConstructor", "src/classes/Pair.cls", "2:10");
        assertTrue(generated.contains("\tpublic Pair(String left, String right) {\n\t\tthis.left = left;\n\t\tthis.right = right;\n\t}\n"), generated);
    }

    @Test
    void implementMethodsAddsTheInterfaceMethodsWithDefaultReturns() {
        SampleProject.write("src/classes/Shouter.cls", "public interface Shouter {\n    String shout(String text);\n}\n");
        SampleProject.write("src/classes/LoudShouter.cls", "public class LoudShouter implements Shouter {\n    private Integer volume;\n}\n");
        reindex();
        String generated = run("generate-code", "implement", "src/classes/LoudShouter.cls", "2:10");
        assertTrue(generated.contains("[dialog] Select Methods to Implement\n  shout:String\n"), generated);
        // The String return gets null as its default value.
        assertTrue(generated.contains("\tpublic String shout(String text) {\n\t\treturn null;\n\t}\n"), generated);
    }

    @Test
    void gotoSuperOpensTheOverriddenMethodOrTheFirstSuperType() {
        // 7:28 is inside area, which overrides Shape.area. 1:15 is on the class name, whose two
        // super types appear in a chooser where the first, Shape, is taken.
        String method = run("goto-super", SHOWCASE, "7:28");
        assertTrue(method.contains("super: Shape.cls:2 area\n"), method);
        String type = run("goto-super", SHOWCASE, "1:15");
        assertTrue(type.contains("[popup] Choose Super Class or Interface\n  Shape\n  Comparable\n  > Shape\nsuper: Shape.cls:1 Shape\n"), type);
    }

    @Test
    void gotoSymbolAndClassFindTheNamesAPartialNameMatches() {
        // twi is a prefix of twice, but RefSh is not a prefix of RefactorShowcase, so that match
        // goes by its word parts.
        String symbols = run("goto-symbol", "twi");
        assertTrue(symbols.contains("  twice at RefactorShowcase.cls:18\n"), symbols);
        String classes = run("goto-class", "RefSh");
        assertTrue(classes.contains("  RefactorShowcase at RefactorShowcase.cls:1\n"), classes);
    }

    /** Files written after the start are indexed when the PSI changes: this counts as one. */
    static void reindex() {
        ((PsiModificationTrackerImpl) PsiManager.getInstance(SampleProject.host().getProject()).getModificationTracker()).incCounter();
    }

    /**
     * Reads the whole file as bytes and rethrows any IOException as IllegalStateException, so
     * tests can call it without a throws clause.
     */
    static byte[] read(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
