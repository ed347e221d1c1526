/*
 * Checks Apex code completion and picklist-value references by writing small Apex classes into the
 * sample project and querying them. Completion cases go through complete, which puts the
 * statements in a method body, and then completeIn. completeIn finds the <caret> marker, writes
 * the text without it, turns the marker's offset into a 1-based line:column and runs the
 * "complete" editor job. It then cuts each printed line down to a bare lookup string. Picklist
 * cases go through picklistReference, which returns the first reference of a string literal inside
 * a method taking an Invoice__c inv. picklistValue reduces that reference to a comparable string.
 * File names carry the text's hash, so different snippets are written to different files.
 */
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
        // Both carets follow the same declaration, so the only difference is whether the qualifier
        // is the type String or the variable text.
        List<String> statics = complete("String text = 'a';\n        String.<caret>");
        assertTrue(statics.contains("valueOf"), statics.toString());
        assertFalse(statics.contains("abbreviate"), statics.toString());

        List<String> instance = complete("String text = 'a';\n        text.<caret>");
        assertTrue(instance.contains("abbreviate"), instance.toString());
        assertFalse(instance.contains("valueOf"), instance.toString());
    }

    @Test
    void anUnknownQualifierCompletesNothing() {
        // An empty list means the job printed nothing after the first line, which completeIn
        // always drops.
        assertEquals(List.of(), complete("Integer size = unknownThing.<caret>"));
    }

    @Test
    void keywordsFollowTheConstructAroundTheCaret() {
        List<String> inLoop = complete("for (Integer i : new List<Integer>()) {\n            <caret>\n        }");
        assertTrue(inLoop.containsAll(Arrays.asList("break", "continue", "return", "insert", "if")), inLoop.toString());

        // A bare caret sits directly in the method body, outside any loop, so break and continue
        // must be missing.
        List<String> inMethod = complete("<caret>");
        assertTrue(inMethod.containsAll(Arrays.asList("return", "for", "while", "try")), inMethod.toString());
        assertFalse(inMethod.contains("break") || inMethod.contains("continue"), inMethod.toString());
        assertFalse(inMethod.contains("public"), inMethod.toString());

        // completeIn is called directly because complete would put the caret inside a method
        // rather than in the class body.
        List<String> inClassBody = completeIn("public class Rules {\n    <caret>\n}\n");
        assertTrue(inClassBody.containsAll(Arrays.asList("public", "private", "static", "virtual", "with sharing", "void", "class", "Account", "String")), inClassBody.toString());
        assertFalse(inClassBody.contains("return") || inClassBody.contains("break"), inClassBody.toString());

        // After '@' only annotation names may appear, so a type such as Account must not.
        List<String> annotations = completeIn("public class Rules {\n    @<caret>\n    public void run() {}\n}\n");
        assertTrue(annotations.containsAll(Arrays.asList("TestVisible", "Future", "AuraEnabled")), annotations.toString());
        assertFalse(annotations.contains("Account"), annotations.toString());
    }

    @Test
    void soqlOffersSObjectsAfterFromAndFieldsAfterSelect() {
        // The caret stands before the existing Account, so the prefix is empty and the full
        // SObject list is offered, but no field names.
        List<String> sobjects = complete("List<Account> found = [SELECT Id FROM <caret>Account];");
        assertTrue(sobjects.containsAll(Arrays.asList("Account", "Contact", "Invoice__c")), sobjects.toString());
        assertFalse(sobjects.contains("Name"), sobjects.toString());

        List<String> fields = complete("List<Account> found = [SELECT <caret>Id FROM Account];");
        assertTrue(fields.containsAll(Arrays.asList("Name", "Industry", "OwnerId")), fields.toString());
    }

    @Test
    void aClassBodyOffersTheMethodsToOverrideOrImplementNotYetDeclared() {
        // Child already overrides done, and fixed is not virtual, so only describe from Base and
        // name from Named are left to offer.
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
        // The upper-case and lower-case prefixes must give exactly the same list, in the same
        // order.
        assertEquals(upper, complete("Account acc = new Account();\n        acc.na<caret>"));
    }

    @Test
    void aNewSObjectOffersItsFieldsAsNamedArgumentsAlsoWhenAssigned() {
        // Here the new Account(...) is the right side of an assignment rather than a declaration's
        // initializer.
        List<String> assigned = complete("Account acc;\n        acc = new Account(Na<caret>);");
        assertTrue(assigned.contains("Name"), assigned.toString());
    }

    @Test
    void componentTypesFollowTheNamespaceOfTheQualifier() {
        List<String> system = complete("Object o = System.<caret>;");
        assertTrue(system.containsAll(Arrays.asList("Label", "Page")), system.toString());
        // unqualified: every component type of the Apex scope; a type that is no namespace: none
        assertTrue(complete("Object o = La<caret>;").contains("Label"));
        // String is a type and not a namespace, so no component types follow it.
        List<String> type = complete("Object o = String.<caret>;");
        assertFalse(type.contains("Label") || type.contains("Page"), type.toString());
    }

    @Test
    void aLiteralComparedWithOrAssignedToAPicklistFieldRefersToItsValue() {
        // either side, any case; a literal in an assignment too
        assertEquals("Paid", picklistValue("return inv.Status__c == 'paid';", "'paid'"));
        // The literal is on the left and the operator is !=, yet it still resolves, with the
        // value's own case.
        assertEquals("Paid", picklistValue("return 'Paid' != inv.Status__c;", "'Paid'"));
        assertEquals("Paid", picklistValue("inv.Status__c = 'Paid';", "'Paid'"));
        // a value the field's record type allows as well: one target from the record type, one from the value set
        com.intellij.psi.PsiReference draft = picklistReference("inv.Status__c = 'Draft';", "'Draft'");
        // The cast to PsiPolyVariantReference is what exposes both targets; resolve alone would
        // give at most one.
        assertEquals(2, ((com.intellij.psi.PsiPolyVariantReference) draft).multiResolve(false).length);
        // an unknown value has the reference, resolving to nothing
        assertEquals("(unresolved)", picklistValue("return inv.Status__c == 'Lost';", "'Lost'"));
        // no reference: a field that is no picklist, a literal below the operands, a literal beside no comparison
        assertEquals(null, picklistValue("return inv.Name == 'Paid';", "'Paid'"));
        // The literal is an argument of a call, not a direct operand of the comparison, so it gets
        // no reference.
        assertEquals(null, picklistValue("return inv.Status__c == String.valueOf('Paid');", "'Paid'"));
        assertEquals(null, picklistValue("String s = 'Paid';", "'Paid'"));
    }

    @Test
    void aPicklistReferenceOffersTheValuesOfTheField() {
        // getVariants returns Objects, so each one is cast to LookupElement to read its lookup
        // string.
        List<String> variants = Arrays.stream(picklistReference("return inv.Status__c == 'Paid';", "'Paid'").getVariants())
                .map(variant -> ((com.intellij.codeInsight.lookup.LookupElement) variant).getLookupString()).collect(Collectors.toList());
        assertTrue(variants.containsAll(Arrays.asList("Draft", "Paid")), variants.toString());
    }

    /** What the string literal at the marker (in a method of an Invoice__c inv) refers to: the value's text, or null with no reference. */
    private static String picklistValue(String statement, String marker) {
        com.intellij.psi.PsiReference reference = picklistReference(statement, marker);
        if (reference == null) return null;
        com.intellij.psi.PsiElement value = reference.resolve();
        // "(unresolved)" keeps a reference that resolves to nothing apart from the null that means
        // no reference at all.
        return value == null ? "(unresolved)" : value.getText();
    }

    private static com.intellij.psi.PsiReference picklistReference(String statement, String marker) {
        // The method returns Object, so a statement passed in as "return ..." fits the method as
        // written.
        String text = "public class Picklists {\n    public Object run(Invoice__c inv) {\n        " + statement + "\n    }\n}\n";
        com.intellij.psi.PsiFile file = write("src/classes/Picklists" + Math.abs(text.hashCode()) + ".cls", text);
        // With strict set to false, getParentOfType also accepts the element found at the marker
        // if it is already the literal.
        com.intellij.psi.PsiElement literal = com.intellij.psi.util.PsiTreeUtil.getParentOfType(host.SampleProject.at(file, marker, 1),
                com.norvadex.gen.apex.psi.ApexStringLiteral.class, false);
        com.intellij.psi.PsiReference[] references = literal.getReferences();
        // Only the first reference counts; a literal without references gives null.
        return references.length == 0 ? null : references[0];
    }

    /** The lookup strings offered at the caret in a method body holding the statements. */
    private static List<String> complete(String statements) {
        // The eight-space indent matches the "\n        " that callers put between their own
        // statements.
        return completeIn("public class Rules {\n    public void run() {\n        " + statements + "\n    }\n}\n");
    }

    private static List<String> completeIn(String text) {
        // The marker's offset in the marked text equals the caret offset in the written text,
        // because only text after the marker changes.
        int caret = text.indexOf("<caret>");
        String path = "src/classes/Rules" + Math.abs(text.hashCode()) + ".cls";
        write(path, text.replace("<caret>", ""));
        // StringUtil counts lines from 0, and the column is the offset minus the line start. For
        // "public class Rules {\n    <caret>\n}\n" the caret offset is 25, the line is 1 and it
        // starts at 21, so the column is 4 and the job gets "2:5".
        int line = StringUtil.offsetToLineNumber(text, caret);
        int column = caret - StringUtil.lineColToOffset(text, line, 0);
        String output = host.EditorJobsTest.run("complete", path, (line + 1) + ":" + (column + 1));
        // The job's first output line is skipped. Each remaining line is trimmed and loses any " :
        // ..." tail and everything from its first '(', so a line such as "valueOf(Object) :
        // String" would become valueOf.
        return Arrays.stream(output.split("\n")).skip(1).map(String::trim)
                .map(variant -> variant.replaceFirst(" : .*$", "").replaceFirst("\\(.*$", ""))
                .collect(Collectors.toList());
    }
}
