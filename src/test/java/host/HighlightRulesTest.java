/*
 * Checks what the highlighting pass reports and what named quick fixes change, on small classes
 * written for each test. One helper writes a class and returns the report. Each problem appears
 * there as 'row:column (start,end) SEVERITY: message' with its fixes on indented 'fix:' rows, and
 * the report ends with a count. The other helper writes a class, turns the first occurrence of a
 * marker text into a row:column caret, runs the named fix there and returns the changed file. Both
 * go through EditorJobsTest.run on the shared sample host.
 */
package host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The annotators' and inspections' rules and the quick fixes they offer, through the highlighting pass and the fix job. */
public class HighlightRulesTest {
    private static String highlight(String name, String text) {
        // The report ends with a problem count that names the file, as in '0 problems in
        // RuleUpsert.cls'.
        SampleProject.write("src/classes/" + name + ".cls", text);
        return EditorJobsTest.run("highlight", "src/classes/" + name + ".cls");
    }

    /** Applies the named fix at the first occurrence of the marker in a file of that text; the changed file. */
    private static String fix(String name, String text, String marker, String fixName) {
        SampleProject.write("src/classes/" + name + ".cls", text);
        // The marker must occur in the text: otherwise indexOf gives -1 and the substring below
        // throws.
        int offset = text.indexOf(marker);
        // Rows count from 1: the text before the marker, split on newlines, has one piece per row
        // up to the marker's row. The limit -1 keeps the empty last piece when the marker starts a
        // row.
        int line = text.substring(0, offset).split("\n", -1).length;
        // Columns count from 1 as the distance from the previous newline. On the first row
        // lastIndexOf gives -1, so 'FixException' at offset 13 of 'public class FixException {'
        // gives 1:14.
        int column = offset - text.lastIndexOf('\n', offset - 1);
        return EditorJobsTest.run("fix", "src/classes/" + name + ".cls", line + ":" + column, fixName);
    }

    @Test
    void declarationRulesCoverTheHeaderOrSignatureWithTheirFixes() {
        // The pair in parentheses is a start and an end offset: 'public class RuleDeclarations' is
        // 29 characters, hence (0,29).
        String problems = highlight("RuleDeclarations", "public class RuleDeclarations {\n    public abstract void draw();\n\n"
                + "    public Builder() {\n    }\n\n    @IsTest\n    static void notInTestClass() {\n    }\n}\n");
        // the class error covers the header "public class RuleDeclarations", the method's its signature
        assertTrue(problems.contains("1:1 (0,29) ERROR: Abstract methods can only be declared in abstract classes\n    fix: Make RuleDeclarations abstract\n"), problems);
        // Row 2 starts at offset 32, after the 31-character first row and its newline, so column
        // 12 is offset 43. The range then spans eight characters.
        assertTrue(problems.contains("2:12 (43,51) ERROR: Abstract methods can only be declared in abstract classes\n"
                + "    fix: Make RuleDeclarations abstract\n    fix: Add body to method draw\n"), problems);
        assertTrue(problems.contains("4:12 (77,84) ERROR: Invalid constructor name: a constructor must have the name of its class\n"
                + "    fix: Rename 'Builder' to 'RuleDeclarations'\n"), problems);
        // The error on the misplaced test method starts at its annotation.
        assertTrue(problems.contains("7:5 (100,107) ERROR: Test methods must be in a test class\n    fix: Annotate RuleDeclarations with @IsTest\n"), problems);
    }

    @Test
    void statementAndInheritanceRules() {
        String problems = highlight("RuleStatements", "public class RuleStatements {\n    public class Plain {\n    }\n\n"
                + "    public class Sub extends Plain {\n    }\n\n"
                + "    public Integer size() {\n        continue;\n        return 'large';\n    }\n    /* unclosed\n");
        // A problem can carry several fixes, and this check also pins their order.
        assertTrue(problems.contains("5:30 (91,96) ERROR: Plain is neither abstract nor virtual and cannot be extended\n"
                + "    fix: Make Plain abstract\n    fix: Make Plain virtual\n"), problems);
        assertTrue(problems.contains("9:9 (142,151) ERROR: continue outside of a loop\n"), problems);
        assertTrue(problems.contains("10:9 (160,175) ERROR: Return value must be of type: 'Integer', but got: 'String'\n"
                + "    fix: Change return type of size to String\n"), problems);
        assertTrue(problems.contains("12:16 (197,198) ERROR: Unclosed comment\n"), problems);
    }

    @Test
    void referenceRulesReportUnresolvedNamesByKindWithTheFixesTheirPlaceAllows() {
        String problems = highlight("RuleReferences", "public class RuleReferences {\n    public virtual class Base {\n"
                + "        public Base(Integer seed) {\n        }\n    }\n\n    public class Child extends Base {\n        public Child() {\n        }\n    }\n\n"
                + "    public Integer twice(Integer value) {\n        return value * 2;\n    }\n\n    public void use(Account acc) {\n"
                + "        Integer r = twice(1, 2);\n        acc.NoSuchField__c = 1;\n        undefinedVar = 2;\n"
                + "        RuleReferences.MissingType t = null;\n    }\n}\n");
        // Base declares only a constructor with a parameter. The error sits on Child's
        // constructor, and both fixes offer a way to call Base's.
        assertTrue(problems.contains("8:9 (161,175) ERROR: Base has no default constructor\n"
                + "    fix: Create constructor matching super\n    fix: Insert super call\n"), problems);
        // The message sets the declared parameter types against the argument types of the call.
        assertTrue(problems.contains("17:26 (330,336) ERROR: twice(Integer) in RuleReferences cannot be applied to (Integer, Integer)\n"
                + "    fix: Add parameters to method twice\n"), problems);
        // an sObject field is reported with the lower severity of ignored references
        assertTrue(problems.contains("18:13 (350,364) WEAK WARNING: Cannot resolve symbol NoSuchField__c\n    fix: Create field NoSuchField__c\n"), problems);
        // A plain unresolved name gets six fixes, in this order.
        assertTrue(problems.contains("19:9 (378,390) ERROR: Cannot resolve symbol undefinedVar\n    fix: Create field undefinedVar\n"
                + "    fix: Create parameter undefinedVar\n    fix: Create Class undefinedVar\n    fix: Create inner Class undefinedVar\n"
                + "    fix: Create Interface undefinedVar\n    fix: Create Enum undefinedVar\n"), problems);
        // a qualified type name gets no fixes
        assertTrue(problems.contains("20:24 (419,430) ERROR: Cannot resolve symbol MissingType\n5 problems"), problems);
    }

    @Test
    void aClassTheParserLeftWithoutANameGetsItsSyntaxErrorsAndTheOtherMembersTheirProblems() {
        // "Integer class = 1;" is recovered as a class declaration with no name identifier
        String problems = highlight("RuleNameless", "public class RuleNameless {\n    private Integer count;\n\n"
                + "    public static void reset() {\n        count = 0;\n    }\n\n    public void run() {\n        Integer class = 1;\n    }\n}\n");
        // The nameless class does not stop the other members from being checked; the
        // static-context error in reset is still reported.
        assertTrue(problems.contains("5:9 (97,102) ERROR: Non static field cannot be referenced from a static context: count\n"), problems);
        // The syntax error has an empty range, start and end both at 160, just after 'class'.
        assertTrue(problems.contains("9:22 (160,160) ERROR: <name identifier> expected, got '='\n"), problems);
    }

    @Test
    void fixesChangeTheFile() {
        String hierarchy = "public class FixHierarchy {\n    public virtual class Base {\n        public Base(Integer seed) {\n        }\n    }\n\n"
                + "    public class Child extends Base {\n        public Child() {\n        }\n    }\n}\n";
        // Each fix runs on a copy with the class renamed into a file of its own, so no fix sees
        // another's change. The expected strings are the text exactly as each fix leaves it.
        assertTrue(fix("FixSuper", hierarchy.replace("FixHierarchy", "FixSuper"), "public Child()", "Insert super call")
                .contains("        public Child() {super();\n"));
        assertTrue(fix("FixMatching", hierarchy.replace("FixHierarchy", "FixMatching"), "public Child()", "Create constructor matching super")
                .contains("    public Child(Integer seed) {\nsuper(seed);\n}"));

        String methods = "@IsTest\npublic class FixMethods {\n    public interface Shape {\n        Decimal area();\n    }\n\n"
                + "    public class Square implements Shape {\n    }\n\n    public Integer size() {\n        return 'large';\n    }\n\n"
                + "    public Integer twice(Integer value) {\n        Integer amount = twice(1, 2);\n        return 'ten';\n    }\n\n"
                + "    @IsTest\n    static void check(Integer value) {\n    }\n}\n";
        // The marker puts the caret on Square's header, where Implement methods is offered.
        assertTrue(fix("FixImplement", methods.replace("FixMethods", "FixImplement"), "public class Square", "Implement methods")
                .contains("    public Decimal area() {return null;\n}"));
        // The first 'return' with 'large' is in size, not the one returning 'ten' in twice.
        assertTrue(fix("FixReturn", methods.replace("FixMethods", "FixReturn"), "return 'large'", "Change return type of size to String")
                .contains("    public String size() {\n"));
        assertTrue(fix("FixParameters", methods.replace("FixMethods", "FixParameters"), "(1, 2)", "Add parameters to method twice")
                .contains("    public Integer twice(Integer value, Integer param2) {\n"));
        // The marker includes the empty body, so it matches check's parameter list and not
        // twice's, which is followed by a statement.
        assertTrue(fix("FixTest", methods.replace("FixMethods", "FixTest"), "(Integer value) {\n    }", "Remove the parameters from the test method")
                .contains("    static void check() {\n"));

        String declarations = "public class FixDeclarations {\n    public abstract void draw();\n\n    @IsTest\n    static void check() {\n    }\n}\n";
        assertTrue(fix("FixBody", declarations.replace("FixDeclarations", "FixBody"), "abstract", "Add body to method draw")
                .contains("    public void draw(){\n}"));
        // The first '@IsTest' in this text is the method's annotation, yet the fix annotates the
        // class header.
        assertTrue(fix("FixIsTest", declarations.replace("FixDeclarations", "FixIsTest"), "@IsTest", "Annotate FixIsTest with @IsTest")
                .startsWith("@IsTest public class FixIsTest {\n"));
        // 'FixException' first occurs in the class header.
        assertTrue(fix("FixException", "public class FixException {\n}\n", "FixException", "Extend Exception")
                .startsWith("public class FixException extends Exception {\n"));
        // 'amount' first occurs at the declaration whose 'ten' initializer is not an Integer.
        assertTrue(fix("FixCast", "public class FixCast {\n    public void run(Object value) {\n        Integer amount = 'ten';\n    }\n}\n",
                "amount", "Cast to Integer").contains("        Integer amount = (Integer) 'ten';\n"));
    }

    @Test
    void anUpsertOfAPlainSObjectByAnExternalIdFieldIsHighlightedWithoutError() {
        String problems = highlight("RuleUpsert", "public class RuleUpsert {\n    public void save(SObject record) {\n        upsert record Account.Name;\n    }\n}\n");
        // A report with nothing to flag ends with a zero count.
        assertTrue(problems.endsWith("0 problems in RuleUpsert.cls\n"), problems);
    }

    @Test
    void castToCastsAWholeSum() {
        // The sum is wrapped in parentheses so the cast applies to the whole of it and not to 'a'
        // alone.
        assertTrue(fix("FixCastSum", "public class FixCastSum {\n    public void run() {\n        Integer amount = 'a' + 'b';\n    }\n}\n",
                "amount", "Cast to Integer").contains("        Integer amount = (Integer) ('a' + 'b');\n"));
    }

    @Test
    void implementMethodsWritesAMethodOfTwoInterfacesOnce() {
        String implemented = fix("FixTwice", "public class FixTwice {\n    public interface Speaker {\n        String speak(String text);\n    }\n\n"
                + "    public interface Talker {\n        String speak(String text);\n    }\n\n    public class Orator implements Speaker, Talker {\n    }\n}\n",
                "public class Orator", "Implement methods");
        // The expected text ends with Orator's closing brace right after the single speak method
        // written for both interfaces.
        assertTrue(implemented.contains("    public String speak(String text) {return null;\n}}\n}\n"), implemented);
    }
}
