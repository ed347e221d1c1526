package com.norvadex.apex.ide.completion;

import com.intellij.openapi.util.text.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApexCompletionRulesTest {

    @Test
    void aTypeQualifierGetsStaticMembersAndAValueItsInstanceMembers() {
        List<String> statics = complete("String text = 'a';\n        String.<caret>");
        assertTrue(statics.contains("valueOf"), statics.toString());
        assertFalse(statics.contains("abbreviate"), statics.toString());

        List<String> instance = complete("String text = 'a';\n        text.<caret>");
        assertTrue(instance.contains("abbreviate"), instance.toString());
        assertFalse(instance.contains("valueOf"), instance.toString());
    }

    @Test
    void anUnknownQualifierCompletesNothing() {
        assertEquals(List.of(), complete("Integer size = unknownThing.<caret>"));
    }

    @Test
    void keywordsFollowTheConstructAroundTheCaret() {
        List<String> inLoop = complete("for (Integer i : new List<Integer>()) {\n            <caret>\n        }");
        assertTrue(inLoop.containsAll(Arrays.asList("break", "continue", "return", "insert", "if")), inLoop.toString());

        List<String> inMethod = complete("<caret>");
        assertTrue(inMethod.containsAll(Arrays.asList("return", "for", "while", "try")), inMethod.toString());
        assertFalse(inMethod.contains("break") || inMethod.contains("continue"), inMethod.toString());
        assertFalse(inMethod.contains("public"), inMethod.toString());

        List<String> inClassBody = completeIn("public class Rules {\n    <caret>\n}\n");
        assertTrue(inClassBody.containsAll(Arrays.asList("public", "private", "static", "virtual", "with sharing", "void", "class", "Account", "String")), inClassBody.toString());
        assertFalse(inClassBody.contains("return") || inClassBody.contains("break"), inClassBody.toString());

        List<String> annotations = completeIn("public class Rules {\n    @<caret>\n    public void run() {}\n}\n");
        assertTrue(annotations.containsAll(Arrays.asList("TestVisible", "Future", "AuraEnabled")), annotations.toString());
        assertFalse(annotations.contains("Account"), annotations.toString());
    }

    @Test
    void soqlOffersSObjectsAfterFromAndFieldsAfterSelect() {
        List<String> sobjects = complete("List<Account> found = [SELECT Id FROM <caret>Account];");
        assertTrue(sobjects.containsAll(Arrays.asList("Account", "Contact", "Invoice__c")), sobjects.toString());
        assertFalse(sobjects.contains("Name"), sobjects.toString());

        List<String> fields = complete("List<Account> found = [SELECT <caret>Id FROM Account];");
        assertTrue(fields.containsAll(Arrays.asList("Name", "Industry", "OwnerId")), fields.toString());
    }

    @Test
    void aClassBodyOffersTheMethodsToOverrideOrImplementNotYetDeclared() {
        List<String> members = completeIn("public class Rules {\n"
                + "    public virtual class Base {\n        public virtual String describe(Integer depth) { return ''; }\n"
                + "        public virtual void done() {}\n        public void fixed() {}\n    }\n"
                + "    public interface Named {\n        String name();\n    }\n"
                + "    public class Child extends Base implements Named {\n        public override void done() {}\n        <caret>\n    }\n}\n");
        assertTrue(members.containsAll(Arrays.asList("describe", "name")), members.toString());
        assertFalse(members.contains("fixed") || members.contains("done"), members.toString());
    }

    @Test
    void prefixesMatchIgnoringCase() {
        List<String> upper = complete("Account acc = new Account();\n        acc.NA<caret>");
        assertTrue(upper.contains("Name"), upper.toString());
        assertFalse(upper.contains("Phone"), upper.toString());
        assertEquals(upper, complete("Account acc = new Account();\n        acc.na<caret>"));
    }

    /** The lookup strings offered at the caret in a method body holding the statements. */
    private static List<String> complete(String statements) {
        return completeIn("public class Rules {\n    public void run() {\n        " + statements + "\n    }\n}\n");
    }

    private static List<String> completeIn(String text) {
        int caret = text.indexOf("<caret>");
        String path = "src/classes/Rules" + Math.abs(text.hashCode()) + ".cls";
        write(path, text.replace("<caret>", ""));
        int line = StringUtil.offsetToLineNumber(text, caret);
        int column = caret - StringUtil.lineColToOffset(text, line, 0);
        String output = host.EditorJobsTest.run("complete", path, (line + 1) + ":" + (column + 1));
        return Arrays.stream(output.split("\n")).skip(1).map(String::trim)
                .map(variant -> variant.replaceFirst(" : .*$", "").replaceFirst("\\(.*$", ""))
                .collect(Collectors.toList());
    }
}
