/*
 * Runs the host's completion, parameter info, inlay hint, documentation, live template, postfix
 * template, goto and usages jobs on the sample project and checks their printed reports. Many
 * checks read the shared showcase sources at fixed row:column positions; tests that edit text
 * write a fresh class first. The static run helper is the entry point the other host test classes
 * import as well. It gets the shared host, captures everything a job prints to System.out and
 * returns it as a string.
 */
package host;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

public class EditorJobsTest {
    /**
     * Path, relative to the sample's root, of a source several tests read at fixed positions;
     * those positions depend on its exact content.
     */
    private static final String SHOWCASE = "src/classes/CompletionShowcase.cls";

    @Test
    void completeListsTheMembersAndInsertsTheChosenMethodWithParentheses() {
        // Without a chosen variant, the job lists the candidates as indented 'name : type' rows.
        String variants = run("complete", SHOWCASE, "18:13");
        assertTrue(variants.contains("  Name : String\n"), variants);
        assertTrue(variants.contains("  clone() : Account\n"), variants);

        SampleProject.write("src/classes/CompletionChoice.cls", "public class CompletionChoice {\n"
                + "    public void run(Account acc) {\n        acc.\n    }\n}\n");
        // 3:13 is just past 'acc.' (eight spaces and four characters). The extra argument picks
        // the variant to insert, and a method is inserted with its parentheses and the caret after
        // them.
        String changed = run("complete", "src/classes/CompletionChoice.cls", "3:13", "clone");
        assertTrue(changed.contains("        acc.clone()<caret>\n"), changed);
    }

    @Test
    void paraminfoListsTheOverloadsWithTheCurrentParameter() {
        // The report gives the candidate count, the arguments at the caret and the current
        // parameter index, then one row per overload marked as matching or disabled.
        String info = run("paraminfo", SHOWCASE, "20:24");
        assertTrue(info.contains("2 candidates at ('World', 3), current parameter 1:"), info);
        assertTrue(info.contains("  String name, [ Integer times]  (matches)\n"), info);
        assertTrue(info.contains("  String name  (disabled)\n"), info);
    }

    @Test
    void hintsNameTheParametersOfLiteralArguments() {
        // Each hint row gives the position and the parameter name, followed by the source row with
        // the hint shown inline as <name:>.
        String hints = run("hints", SHOWCASE);
        assertTrue(hints.contains("19:38 value:  String text = String.valueOf(<value:>42);"), hints);
        assertTrue(hints.contains("20:15 name:  greet(<name:>'World', 3);"), hints);
        // a reference argument gets no hint: greet(name, 1) has one, for the literal only
        assertTrue(hints.contains("13:28 times:") && !hints.contains("13:22 name:"), hints);
    }

    @Test
    void docShowsTheDeclarationOfProjectAndBuiltInMethods() {
        // The doc job prints HTML, with the declared name in bold; for a built-in method, the
        // types are psi_element references.
        String project = run("doc", SHOWCASE, "20:10");
        assertTrue(project.contains("<b>greet</b>(String name, Integer times)"), project);
        String builtIn = run("doc", SHOWCASE, "19:30");
        assertTrue(builtIn.contains("public static <a href=\"psi_element://String\">String</a> <b>valueOf</b>(Object value)"), builtIn);
    }

    @Test
    void templateExpandsTheLiveTemplateNamedBeforeTheCaret() {
        String body = "public class LiveTemplates {\n    public List<Account> load() {\n        sysd\n        List<Account> found = sel;\n        return found;\n    }\n}\n";
        SampleProject.write("src/classes/LiveTemplates.cls", body);
        // 3:13 is just past 'sysd', which expands into a debug call with the caret between its
        // parentheses.
        String debug = run("template", "src/classes/LiveTemplates.cls", "3:13");
        assertTrue(debug.contains("        System.debug(<caret>);\n"), debug);
        // the query takes the expected SObject and every one of its fields (each expansion on a file of its own: the
        // host keeps changes in the document only)
        SampleProject.write("src/classes/LiveTemplates2.cls", body.replace("LiveTemplates", "LiveTemplates2"));
        // 4:34 is just past 'sel', before the ';'. Only the start of the field list and its end
        // are matched, so the fields in between are not pinned.
        String query = run("template", "src/classes/LiveTemplates2.cls", "4:34");
        assertTrue(query.contains("List<Account> found = [SELECT Id, CreatedById, "), query);
        assertTrue(query.contains(", ParentId FROM Account<caret>];"), query);
        SampleProject.write("src/classes/LiveTemplates3.cls", body.replace("LiveTemplates", "LiveTemplates3"));
        // 5:21 is just past 'found', which names no template, so nothing is expanded.
        String none = run("template", "src/classes/LiveTemplates3.cls", "5:21");
        assertTrue(none.contains("no live template found here"), none);
    }

    @Test
    void postfixWrapsTheCollectionInAForEachLoop() {
        String body = "public class PostfixFor {\n    public void run(List<Account> items, String name) {\n        items.for\n        name.for\n    }\n}\n";
        SampleProject.write("src/classes/PostfixFor.cls", body);
        // 3:18 is the end of 'items.for'. The loop variable takes the list's element type, and the
        // 'name.for' row below is left as it was.
        String loop = run("postfix", "src/classes/PostfixFor.cls", "3:18");
        assertTrue(loop.contains("        for (Account next : items) {\n            <caret>\n        }\n        name.for\n"), loop);
        SampleProject.write("src/classes/PostfixFor2.cls", body.replace("PostfixFor", "PostfixFor2"));
        // In the copy, 4:17 is the end of 'name.for', and name is a String, not a collection.
        String notCollection = run("postfix", "src/classes/PostfixFor2.cls", "4:17");
        assertTrue(notCollection.contains("postfix template .for does not apply here"), notCollection);
    }

    @Test
    void postfixWrapsTheExpressionLeftWithoutItsKeyInANullCheck() {
        SampleProject.write("src/classes/PostfixNn.cls", "public class PostfixNn {\n    public void run(String thing) {\n        thing.nn\n    }\n}\n");
        // 3:17 is the end of 'thing.nn'; the '.nn' key is dropped, and what stood left of it
        // becomes the operand of the null check.
        String check = run("postfix", "src/classes/PostfixNn.cls", "3:17");
        assertTrue(check.contains("    public void run(String thing) {\n        if (thing != null) {\n"), check);
        // the helper ';' the provider puts after a last statement goes again
        SampleProject.write("src/classes/PostfixMsg.cls", "public class PostfixMsg {\n    public void warn(String thing) {\n        thing.adermsg\n    }\n}\n");
        // 3:22 is the end of 'thing.adermsg'. The expected text has the caret right after the
        // statement's ';' and then the method's closing brace.
        String message = run("postfix", "src/classes/PostfixMsg.cls", "3:22");
        assertTrue(message.contains("ApexPages.Severity.ERROR, thing));<caret>\n    }\n"), message);
    }

    @Test
    void gotoOnAPicklistValueLandsOnTheValueInTheObjectFile() {
        // Each target row names the element kind and its place in the object file as row:column.
        String paid = run("goto", "src/classes/PicklistShowcase.cls", "5:35");
        assertTrue(paid.contains("reference 'Paid' resolves to:\n  LightMetaAsPsiValueDefinition at Invoice__c.object:28:17\n"), paid);
        // a value the record type allows too: one target for the record type (its field), one in the value set
        String draft = run("goto", "src/classes/PicklistShowcase.cls", "4:26");
        assertTrue(draft.contains("LightMetaAsPsiRecordTypeValueDefinition at Invoice__c.object:17:5\n"
                + "  LightMetaAsPsiValueDefinition at Invoice__c.object:23:17\n"), draft);
        // other string literals have no reference, and goto and usages on them run through
        assertTrue(run("goto", "src/classes/PicklistShowcase.cls", "3:24").contains("no reference at 3:24"));
        assertTrue(run("goto", SHOWCASE, "18:22").contains("no reference at 18:22"));
        // The usages job still prints its header on a literal without a reference; on the picklist
        // value it names the value definition.
        assertTrue(run("usages", "src/classes/PicklistShowcase.cls", "3:24").startsWith("usages of "));
        assertTrue(run("usages", "src/classes/PicklistShowcase.cls", "5:35").startsWith("usages of LightMetaAsPsiValueDefinition"));
    }

    @Test
    void completeOffersTheComponentTypesOfANamespace() {
        SampleProject.write("src/classes/ComponentTypes.cls", "public class ComponentTypes {\n"
                + "    public Object label() {\n        return System.La;\n    }\n}\n");
        // 3:25 is just past 'System.La', and the single variant offered is a type of that
        // namespace.
        String variants = run("complete", "src/classes/ComponentTypes.cls", "3:25");
        assertTrue(variants.startsWith("1 variants for 'La'") && variants.contains("\n  Label\n"), variants);
    }

    /** Runs a job of the host on the sample and returns what it printed. */
    public static String run(String job, String... args) {
        // The host is fetched before System.out is replaced, so anything the fetch prints stays
        // out of the returned text.
        SampleProject.host();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The output is encoded and decoded with the same charset, so non-ASCII text in a report
        // survives.
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            SampleProject.host().runJob(job, List.of(args));
        } catch (Exception e) {
            // Checked exceptions from the job are rethrown unchecked, so tests need no throws
            // clause. The finally block restores the real System.out even on failure.
            throw new IllegalStateException(e);
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
