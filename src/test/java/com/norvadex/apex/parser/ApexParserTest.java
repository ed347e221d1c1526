/*
 * Checks the Apex parser. It looks at the "psi" job's printed tree for a sample class and a
 * trigger, at the shape of expression trees for precedence and generics, and at error recovery.
 * parse puts statements into a method of a new class and fails on any error element. shape climbs
 * from a marker to the outermost enclosing expression and prints it recursively as TYPE(operands),
 * so tree structure can be compared as a string.
 */
package com.norvadex.apex.parser;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariable;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static host.SampleProject.at;
import static host.SampleProject.host;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApexParserTest {

    @Test
    void psiJobParsesShowcaseClassAndTriggerWithoutErrors() throws Exception {
        String showcase = psiJob("src/classes/ParserShowcase.cls");
        // Any error node in the printed tree would show up under its class name.
        assertFalse(showcase.contains("PsiErrorElement"), showcase);
        for (String expected : new String[]{"PsiApexClass:ParserShowcase", "PsiApexProperty:[Name=counter]",
                "PsiApexConstructor: ParserShowcase(String label)", "PsiApexMethod: group(List<Account> accounts)",
                "PsiApexClass:Holder", "PsiApexEnum:Level", "PsiApexInterface:Visitor", "(FOREACH_FOR_CONTROL)",
                "(ELSE_STATEMENT)", "(DO_WHILE_STATEMENT)", "(FINALLY_BLOCK)", "(THROW_STATEMENT)", "(CONTINUE_STATEMENT)",
                "(SYSTEM_RUN_AS_STATEMENT)", "(SOQL_EXPRESSION)", "('undelete')", "('merge')"}) {
            assertTrue(showcase.contains(expected), expected);
        }
        String trigger = psiJob("src/triggers/AccountTrigger.trigger");
        assertFalse(trigger.contains("PsiErrorElement"), trigger);
        assertTrue(trigger.contains("(TRIGGER_DECLARATION)") && trigger.contains("(FOREACH_FOR_CONTROL)"), trigger);
    }

    @Test
    void operatorsBindByPrecedenceAndAssociativity() {
        // Each statement is on its own line and is later found by a marker that occurs only once
        // in the text.
        PsiFile file = parse("Precedence", "Object v1 = a + b * c - d;\n"
                + "Object v2 = a || b && !c;\n"
                + "Object v3 = a | b ^ c & d;\n"
                + "Object v4 = a == b < c;\n"
                + "Object v5 = -a * (Integer) b + 1;\n"
                + "Object v6 = a << 1 + b;\n"
                + "x = y = a ? b : c ? d : e;\n");
        // The nesting shows that + and - group from the left and that * binds tighter than both.
        assertEquals("ADDITIVE(ADDITIVE(a, MULTIPLICATIVE(b, c)), d)", shape(file, "a + b * c"));
        assertEquals("LOGICAL_OR(a, LOGICAL_AND(b, UNARY_NOT(c)))", shape(file, "a || b"));
        assertEquals("BIT_OR(a, XOR(b, BIT_AND(c, d)))", shape(file, "a | b"));
        // The relational node prints as CONDITIONAL, and == binds more loosely than <.
        assertEquals("EQUALITY(a, CONDITIONAL(b, c))", shape(file, "a == b"));
        // Unary minus and the cast both bind tighter than *.
        assertEquals("ADDITIVE(MULTIPLICATIVE(PREFIX(a), TYPE_CAST(b)), 1)", shape(file, "-a *"));
        // The shift binds more loosely than +, so 1 + b is its right operand.
        assertEquals("SHIFT(a, ADDITIVE(1, b))", shape(file, "a << 1"));
        // A chain of assignments is one element, its operands left to right (the type inference walks it from the right).
        assertEquals("ASSIGNMENT(x, y, TERNARY_IF(a, b, TERNARY_IF(c, d, e)))", shape(file, "x = y"));
    }

    @Test
    void genericsAreToldFromComparisonsAndShifts() {
        // Each line mixes '<' and '>' used as generic brackets and as operators, so the parser has
        // to tell them apart.
        PsiFile file = parse("Generics", "Map<String, List<Set<Id>>> m = new Map<String, List<Set<Id>>>();\n"
                + "Boolean c1 = a < b, c2 = b > a;\n"
                + "Boolean c3 = a < b && c > d;\n"
                + "Boolean c4 = (a) < (b);\n"
                + "Object o = (List<Account>) m;\n"
                + "Integer s = a >> 2 >>> 1;\n");
        ApexLocalVariable map = PsiTreeUtil.getParentOfType(at(file, "Map<String", 0), ApexLocalVariable.class);
        assertEquals("Map<String, List<Set<Id>>>", map.getType().getText());
        assertEquals("m", map.getLocalVariableDeclaratorList().get(0).getName());
        assertEquals("NEW_INSTANCE", shape(file, "new Map"));
        ApexLocalVariable comparisons = PsiTreeUtil.getParentOfType(at(file, "c1", 0), ApexLocalVariable.class);
        assertEquals("Boolean", comparisons.getType().getText());
        // The comma in "a < b, c2 = b > a" separates two declarators; it does not continue a
        // generic argument list.
        assertEquals(2, comparisons.getLocalVariableDeclaratorList().size());
        assertEquals("CONDITIONAL(a, b)", shape(file, "a < b,"));
        assertEquals("CONDITIONAL(b, a)", shape(file, "b > a"));
        assertEquals("LOGICAL_AND(CONDITIONAL(a, b), CONDITIONAL(c, d))", shape(file, "a < b &&"));
        // A parenthesized name before '<' is an operand, not a cast.
        assertEquals("CONDITIONAL(PARENTHESIZED(a), PARENTHESIZED(b))", shape(file, "(a) <"));
        assertEquals("TYPE_CAST(m)", shape(file, "(List<Account>)"));
        // ">>" and ">>>" are shifts here, not closing generic brackets, and they group from the
        // left.
        assertEquals("SHIFT(SHIFT(a, 2), 1)", shape(file, "a >>"));
    }

    @Test
    void missingSemicolonAndUnclosedBlockAreReportedWhereTheyAreAndLaterMembersStillParse() {
        // Two faults: the first method lacks a ';' after "= 1", and the if block in open closes
        // but the method itself never does.
        String text = "public class Broken {\n"
                + "    public Integer first() {\n"
                + "        Integer x = 1\n"
                + "        return x;\n"
                + "    }\n"
                + "    public void open() {\n"
                + "        if (true) {\n"
                + "            Integer y = 2;\n"
                + "    }\n"
                + "    public String after() {\n"
                + "        return 'ok';\n"
                + "    }\n"
                + "}\n";
        PsiFile file = write("src/classes/Broken.cls", text);
        // findChildrenOfType walks the tree depth-first, so the errors come in text order.
        List<PsiErrorElement> errors = new ArrayList<>(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class));
        assertEquals(2, errors.size(), errors.toString());
        // The missing ';' is reported right after "= 1", at the end of that line's expression, not
        // at the following return.
        assertEquals(text.indexOf("= 1") + 3, errors.get(0).getTextOffset());
        assertEquals("';' expected", errors.get(0).getErrorDescription());
        // The missing '}' is reported just past the brace that closes the if block, before the
        // next method starts.
        assertEquals(text.indexOf("}\n    public String after") + 1, errors.get(1).getTextOffset());
        assertTrue(errors.get(1).getErrorDescription().contains("'}' expected"), errors.get(1).getErrorDescription());

        // All three methods still parse, and each one is nested in Broken even though open is
        // never closed.
        Collection<ApexPsiMethodDeclaration> methods = PsiTreeUtil.findChildrenOfType(file, ApexPsiMethodDeclaration.class);
        assertEquals(List.of("first", "open", "after"), methods.stream().map(ApexPsiMethodDeclaration::getName).collect(Collectors.toList()));
        for (ApexPsiMethodDeclaration method : methods) {
            assertEquals("Broken", PsiTreeUtil.getParentOfType(method, ApexPsiClassDeclaration.class).getName());
        }
        // "return x" stays in first, so the missing ';' did not end that method early.
        assertEquals("first", PsiTreeUtil.getParentOfType(at(file, "return x", 0), ApexPsiMethodDeclaration.class).getName());
    }

    /** Parses the statements as the body of a method of a new class of the sample; fails on any syntax error. */
    private static PsiFile parse(String name, String statements) {
        PsiFile file = write("src/classes/" + name + ".cls", "public class " + name + " {\n    void m() {\n" + statements + "    }\n}\n");
        // Copying into a List lets the check compare against List.of() and list every error
        // element if it fails.
        assertEquals(List.of(), List.copyOf(PsiTreeUtil.findChildrenOfType(file, PsiErrorElement.class)));
        return file;
    }

    /** The outermost expression that starts at marker, written as TYPE(operands...) with leaves as their text. */
    private static String shape(PsiFile file, String marker) {
        // The two-argument getParentOfType is strict and starts at the parent. The loop then
        // climbs until the parent is no longer an expression, so the marker "a + b * c" yields the
        // whole sum ending in "- d".
        PsiElement element = PsiTreeUtil.getParentOfType(at(file, marker, 0), ApexExpression.class);
        while (element.getParent() instanceof ApexExpression) element = element.getParent();
        return shape(element);
    }

    private static String shape(PsiElement element) {
        List<String> operands = new ArrayList<>();
        for (PsiElement child : element.getChildren()) {
            if (child instanceof ApexExpression) operands.add(shape(child));
        }
        // The node type is printed without its "_EXPRESSION" suffix, so ADDITIVE_EXPRESSION prints
        // as ADDITIVE.
        String type = element.getNode().getElementType().toString().replace("_EXPRESSION", "");
        // Only expression children count as operands, so a cast's type is skipped, as in
        // TYPE_CAST(m). A leaf prints its text only if it is a reference or a literal; any other
        // expression without operands prints its type, such as NEW_INSTANCE.
        if (operands.isEmpty()) return type.equals("REFERENCE") || type.equals("LITERAL") ? element.getText() : type;
        return type + "(" + String.join(", ", operands) + ")";
    }

    private static String psiJob(String path) throws Exception {
        // host() runs before stdout is redirected, so the buffer holds only what the job prints.
        host();
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            host().runJob("psi", List.of(path));
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
