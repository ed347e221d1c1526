/*
 * Runs the host's editor actions on files written into the shared sample project and checks the
 * text or report each job prints. Each test writes its sources with SampleProject.write. Where a
 * job has to see other classes, as with line markers, the hierarchy and renaming a page's
 * controller, the test calls reindex first. It then runs the job through EditorJobsTest.run with a
 * path and a row:column caret and compares the captured output, sometimes also the files on disk
 * read through RefactorJobsTest.read. In expected text, <caret> marks where an edit leaves the
 * caret.
 */
package host;

import java.io.File;

import org.junit.jupiter.api.Test;

import static host.EditorJobsTest.run;
import static host.RefactorJobsTest.read;
import static host.RefactorJobsTest.reindex;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class EditorActionsJobsTest {
    @Test
    void smartEnterCompletesAnIfStatement() {
        // Columns count from 1 with a tab as one column, so 3:8 is just past the x of the unclosed
        // 'if (x'. The action closes the parenthesis, adds a block and leaves the caret on an
        // indented empty row inside it.
        SampleProject.write("src/classes/SmartIf.cls", "public class SmartIf {\n\tpublic void run(Boolean x) {\n\t\tif (x\n\t}\n}\n");
        assertEquals("public class SmartIf {\n\tpublic void run(Boolean x) {\n\t\tif (x) {\n\t\t\t<caret>\n\t\t}\n\t}\n}\n",
                run("smart-enter", "src/classes/SmartIf.cls", "3:8"));
    }

    @Test
    void smartEnterGivesAMethodHeaderItsBodyAndStepsIn() {
        SampleProject.write("src/classes/SmartMethod.cls", "public class SmartMethod {\n\tpublic void run()\n}\n");
        // 2:19 is the end of '\tpublic void run()', one tab plus 17 characters. The opening brace
        // goes on that row and the closing one on a row of its own.
        assertEquals("public class SmartMethod {\n\tpublic void run() {\n\t\t<caret>\n\t}\n}\n",
                run("smart-enter", "src/classes/SmartMethod.cls", "2:19"));
    }

    @Test
    void smartEnterLeavesTheCaretWhereTheStatementStillNeedsTheUser() {
        SampleProject.write("src/classes/SmartWhile.cls", "public class SmartWhile {\n\tpublic void run() {\n\t\twhile\n\t}\n}\n");
        // 3:8 is just past 'while', which has no condition yet, so the caret stays between the new
        // parentheses rather than moving into a body.
        String completed = run("smart-enter", "src/classes/SmartWhile.cls", "3:8");
        assertTrue(completed.contains("\t\twhile (<caret>)\n"), completed);
    }

    @Test
    void smartEnterKeepsAWhileBodyThatStartsOnTheNextLine() {
        SampleProject.write("src/classes/SmartWhileBlock.cls", "public class SmartWhileBlock {\n\tpublic void run(Boolean x) {\n\t\twhile (x)\n\t\t{\n\t\t\tfoo();\n\t\t}\n\t}\n}\n");
        // 3:12 is the end of 'while (x)'. The start and end checks together cover the whole
        // original text, so the brace block on the rows below must survive unchanged, and anything
        // the action adds can only sit between them.
        String completed = run("smart-enter", "src/classes/SmartWhileBlock.cls", "3:12");
        assertTrue(completed.startsWith("public class SmartWhileBlock {\n\tpublic void run(Boolean x) {\n\t\twhile (x)\n"), completed);
        assertTrue(completed.endsWith("\t\t{\n\t\t\tfoo();\n\t\t}\n\t}\n}\n"), completed);
    }

    @Test
    void smartEnterPutsTheMissingCatchBeforeTheFinallyBlock() {
        SampleProject.write("src/classes/SmartTry.cls", "public class SmartTry {\n\tpublic void run() {\n\t\ttry {\n\t\t\tfoo();\n\t\t} finally {\n\t\t\tbar();\n\t\t}\n\t}\n}\n");
        // 3:6 is just after 'try'. The catch clause, with the caret in its empty parameter list,
        // is inserted between the try block and the existing finally.
        assertEquals("public class SmartTry {\n\tpublic void run() {\n\t\ttry {\n\t\t\tfoo();\n\t\t} catch (<caret>) {\n\t\t} finally {\n\t\t\tbar();\n\t\t}\n\t}\n}\n",
                run("smart-enter", "src/classes/SmartTry.cls", "3:6"));
    }

    @Test
    void deleteDeletesTheFileAndItsMetaXml() {
        SampleProject.write("src/classes/Doomed.cls", "public class Doomed {\n}\n");
        SampleProject.write("src/classes/Doomed.cls-meta.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ApexClass xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <apiVersion>45.0</apiVersion>\n</ApexClass>\n");
        // The job prints one 'deleted' row per removed file, and the meta file's absence is also
        // checked on disk.
        String deleted = run("delete", "src/classes/Doomed.cls");
        assertTrue(deleted.contains("deleted src/classes/Doomed.cls\n") && deleted.contains("deleted src/classes/Doomed.cls-meta.xml\n"), deleted);
        assertFalse(new File(SampleProject.dir(), "src/classes/Doomed.cls-meta.xml").exists());
    }

    @Test
    void lineMarkersMarkAClassWithInheritors() {
        SampleProject.write("src/classes/Animal.cls", "public virtual class Animal {\n}\n");
        SampleProject.write("src/classes/Dog.cls", "public class Dog extends Animal {\n}\n");
        reindex();
        // 1:22 is where the name starts in 'public virtual class Animal'. Dog has no inheritors,
        // so its report is only a zero count.
        assertEquals("1 line markers:\n  1:22 Animal: Is inherited by Dog\n", run("line-markers", "src/classes/Animal.cls"));
        assertEquals("0 line markers:\n", run("line-markers", "src/classes/Dog.cls"));
    }

    @Test
    void hierarchyPrintsTheSupertypesAndSubtypesOfAClass() {
        SampleProject.write("src/classes/Vehicle.cls", "public virtual class Vehicle {\n}\n");
        SampleProject.write("src/classes/Car.cls", "public virtual class Car extends Vehicle implements Comparable {\n"
                + "    public Integer compareTo(Object other) {\n        return 0;\n    }\n}\n");
        SampleProject.write("src/classes/Van.cls", "public class Van extends Car {\n}\n");
        reindex();
        // This job takes a class name, not a path. The report holds three trees: the class tree
        // from System.Object down, then the supertypes and the subtypes. The asked class is
        // starred, and each level is indented two more spaces.
        String hierarchy = run("hierarchy", "Car");
        assertTrue(hierarchy.startsWith("Class Car:\n  System.Object\n    Vehicle (Vehicle.cls)\n      Car (Car.cls) *\n        Van (Van.cls)\n"), hierarchy);
        assertTrue(hierarchy.contains("Supertypes of Car:\n  Car (Car.cls) *\n    System.Comparable\n    Vehicle (Vehicle.cls)\n      System.Object\n"), hierarchy);
        assertTrue(hierarchy.contains("Subtypes of Car:\n  Car (Car.cls) *\n    Van (Van.cls)\n"), hierarchy);
    }

    @Test
    void renameClassUsedByAPageRenamesThePagesController() {
        SampleProject.write("src/classes/PageCtrl.cls", "public class PageCtrl {\n}\n");
        SampleProject.write("src/pages/CtrlPage.page", "<apex:page controller=\"PageCtrl\">\n</apex:page>\n");
        reindex();
        // 1:15 falls inside the name PageCtrl. The report lists each changed file under a '---
        // name' header, and the page's controller attribute is also checked in the file itself.
        String renamed = run("rename", "src/classes/PageCtrl.cls", "1:15", "PageController");
        assertTrue(renamed.contains("--- CtrlPage.page\n"), renamed);
        assertEquals("<apex:page controller=\"PageController\">\n</apex:page>\n", new String(read(new File(SampleProject.dir(), "src/pages/CtrlPage.page"))));
    }

    @Test
    void renamePageRenamesItsMetaXmlAndSetsItsLabel() {
        SampleProject.write("src/pages/OldPage.page", "<apex:page>\n</apex:page>\n");
        SampleProject.write("src/pages/OldPage.page-meta.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ApexPage xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <apiVersion>45.0</apiVersion>\n    <label>OldPage</label>\n</ApexPage>\n");
        // The new name includes the extension, and '-' fills the place the class rename gives to a
        // caret position. The meta file is renamed along with the page, and its label is set to
        // the new base name.
        String renamed = run("rename", "src/pages/OldPage.page", "-", "NewPage.page");
        assertTrue(renamed.contains("renamed file OldPage.page-meta.xml -> NewPage.page-meta.xml\n"), renamed);
        assertTrue(new String(read(new File(SampleProject.dir(), "src/pages/NewPage.page-meta.xml"))).contains("    <label>NewPage</label>\n"));
        assertTrue(new File(SampleProject.dir(), "src/pages/NewPage.page").exists());
    }
}
