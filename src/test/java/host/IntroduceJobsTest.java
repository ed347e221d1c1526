/*
 * Exercises introduce variable, introduce constant, the introduce-variable intention, change
 * signature, and two pieces the refactorings use: the name suggester and the occurrence finder.
 * Job tests write a class and queue dialog answers with DialogWrapper.addAnswer when the job asks
 * for input. They then run the job at a row:column caret and check the printed chooser, inplace
 * and host rows along with the file text that ends the output. The last two tests call those
 * classes directly on PSI elements found in a written file.
 */
package host;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.codeStyle.ApexVariableKind;
import com.norvadex.apex.ide.refactoring.ApexNameSuggester;
import com.norvadex.apex.ide.refactoring.occurrence.ApexExpressionOccurrenceManager;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexExpression;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static host.EditorJobsTest.run;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Introduce variable and constant, through the refactoring support and through the intention; change signature. */
public class IntroduceJobsTest {
    @Test
    void introduceVariableReplacesEveryOccurrenceOfTheExpressionAtTheCaret() {
        SampleProject.write("src/classes/IntroVar.cls", "public class IntroVar {\n    public Integer twice(Integer count) {\n"
                + "        Integer a = count * 2;\n        return count * 2 + 1;\n    }\n}\n");
        // the caret on the operator: the innermost expression is the product
        String output = run("introduce", "variable", "src/classes/IntroVar.cls", "3:27");
        // Two occurrences are found: the product in the declaration and the one inside 'count * 2
        // + 1'.
        assertTrue(output.contains("[chooser] Multiple occurrences found: 2"), output);
        assertTrue(output.contains("[inplace] Introduce Variable: integerVar\n"), output);
        // the new statement and the one after it indented by the default code style
        assertTrue(output.endsWith("    public Integer twice(Integer count) {\n\t\tInteger integerVar = count * 2;\n"
                + "\t\tInteger a = integerVar;\n        return integerVar + 1;\n    }\n}\n"), output);
    }

    @Test
    void introduceConstantAddsAFieldNamedByTheAnswer() {
        SampleProject.write("src/classes/IntroConst.cls", "public class IntroConst {\n    public String hello(String name) {\n"
                + "        return 'Hello ' + name;\n    }\n}\n");
        // the literal is the one expression at the caret that can become a constant: no chooser, the answer names it
        DialogWrapper.addAnswer("GREETING");
        // 3:17 is inside the literal 'Hello '. The inplace row lists the suggested names, then the
        // queued answer after '>'.
        String output = run("introduce", "constant", "src/classes/IntroConst.cls", "3:17");
        assertTrue(output.contains("[inplace] Introduce Constant: STRING_CONST, HELLO\n  > GREETING\n"), output);
        // The constant becomes the class's first member, indented with a tab, and the literal in
        // the return is replaced by its name.
        assertTrue(output.endsWith("public class IntroConst {\n\tpublic static final String GREETING = 'Hello ';\n"
                + "    public String hello(String name) {\n        return GREETING + name;\n    }\n}\n"), output);
    }

    @Test
    void aCallOrAParameterCannotBecomeAConstant() {
        SampleProject.write("src/classes/IntroNoConst.cls", "public class IntroNoConst {\n    public Integer next(Integer step) {\n"
                + "        return step + size();\n    }\n    public Integer size() {\n        return 1;\n    }\n}\n");
        // 3:20 is right after 'step'; neither the parameter nor the size() call qualifies, so the
        // job reports the error and introduces nothing.
        String output = run("introduce", "constant", "src/classes/IntroNoConst.cls", "3:20");
        assertTrue(output.startsWith("[error] Refactoring: Cannot perform refactoring.\nNo expression at the caret can become a constant\n"), output);
        assertTrue(output.endsWith("[host] nothing introduced\n"), output);
    }

    @Test
    void theIntentionIntroducesAVariableForACallStatement() {
        SampleProject.write("src/classes/IntroCall.cls", "public class IntroCall {\n    public String greet() {\n        return 'Hi';\n    }\n"
                + "    public void demo() {\n        greet();\n        Integer n = 1;\n    }\n}\n");
        // 6:10 is inside the 'greet();' statement, whose result is not used.
        assertTrue(run("intentions", "src/classes/IntroCall.cls", "6:10").contains("Introduce local variable\n"));
        // not on a declaration
        assertTrue(!run("intentions", "src/classes/IntroCall.cls", "7:20").contains("Introduce local variable"));
        String output = run("fix", "src/classes/IntroCall.cls", "6:10", "Introduce local variable");
        // The new variable takes the call's String return type, both as its type and in its name.
        assertTrue(output.endsWith("    public void demo() {\n        String stringVar = greet();\n        Integer n = 1;\n    }\n}\n"), output);
    }

    @Test
    void changeSignatureRenamesTheMethodAndAParameterAndAddsOneWithTheCalls() {
        // The answers are queued before the job starts because the job asks for them while it
        // runs; 'OK' comes last.
        DialogWrapper.addAnswer("Name=searchAccounts");
        DialogWrapper.addAnswer("Parameters=String who, Integer max = 10");
        DialogWrapper.addAnswer("OK");
        String output = run("change-signature", "src/classes/AccountController.cls", "9:30");
        // The refactoring row shows the method's original header and the number of usages found.
        assertTrue(output.contains("[refactoring] Change Signature: public List<Account> findAccounts(String someName) {, 4 usage(s)\n"), output);
        // the calls in the other classes
        assertTrue(output.contains("        summary.total = controller.searchAccounts(name, 10).size();\n"), output);
        assertTrue(output.contains("        System.assertEquals(0, controller.searchAccounts('none', 10).size());\n"), output);
        assertTrue(output.contains("        List<Account> accounts = new AccountController().searchAccounts(name, 10);\n"), output);
        // the method, and the use of the renamed parameter in its query
        assertTrue(output.contains("    public List<Account> searchAccounts(String who, Integer max) {\n"
                + "        List<Account> result = [SELECT Id, Name FROM Account WHERE Name = :who LIMIT 10];\n"), output);
    }

    @Test
    void changeSignatureTakesTheAnsweredReturnType() {
        DialogWrapper.addAnswer("Return type=Decimal");
        DialogWrapper.addAnswer("OK");
        // Only the return type is answered before OK.
        assertTrue(run("change-signature", "src/classes/AccountController.cls", "15:20").contains("    public Decimal getCount() {\n"));
    }

    @Test
    void changeSignatureGivesAMethodWithoutAnAccessModifierTheAnsweredVisibility() {
        SampleProject.write("src/classes/SigVisibility.cls", "public class SigVisibility {\n    static Integer helper(Integer a) {\n        return a;\n    }\n}\n");
        DialogWrapper.addAnswer("Visibility=public");
        DialogWrapper.addAnswer("OK");
        String output = run("change-signature", "src/classes/SigVisibility.cls", "2:24");
        // The answered visibility is placed before 'static' in the header.
        assertTrue(output.contains("    public static Integer helper(Integer a) {\n"), output);
    }

    @Test
    void namesComeFromTheLiteralAndTheTypeStyledByKind() {
        Project project = SampleProject.host().getProject();
        PsiFile file = SampleProject.write("src/classes/IntroNames.cls", "public class IntroNames {\n    public void demo() {\n"
                + "        String a = 'max size';\n        String b = 'list';\n    }\n}\n");
        // getParentOfType climbs from the element found at each literal to its nearest enclosing
        // ApexExpression.
        ApexExpression maxSize = PsiTreeUtil.getParentOfType(SampleProject.at(file, "'max size'", 0), ApexExpression.class);
        ApexExpression list = PsiTreeUtil.getParentOfType(SampleProject.at(file, "'list'", 0), ApexExpression.class);

        ApexNameSuggester constant = new ApexNameSuggester(ApexVariableKind.CONSTANT, project);
        constant.addSuggestionsByExpr(maxSize);
        // For a constant, the literal's words become upper case joined by an underscore.
        assertArrayEquals(new String[]{"MAX_SIZE"}, constant.getAddedSuggestions());
        // a literal that is no identifier gives no local variable name: the default one
        ApexNameSuggester local = new ApexNameSuggester(ApexVariableKind.LOCAL_VARIABLE, project);
        local.addSuggestionsByExpr(maxSize);
        assertArrayEquals(new String[]{"defaultVarName"}, local.getAddedSuggestions());
        // a reserved word gets the kind's tail
        ApexNameSuggester reserved = new ApexNameSuggester(ApexVariableKind.LOCAL_VARIABLE, project);
        reserved.addSuggestionsByExpr(list);
        assertArrayEquals(new String[]{"listVar"}, reserved.getAddedSuggestions());
    }

    @Test
    void occurrencesMatchIgnoringWhiteSpaceButNotInsideLongerNames() {
        PsiFile file = SampleProject.write("src/classes/IntroOccurrences.cls", "public class IntroOccurrences {\n"
                + "    public Integer demo(Integer a, Integer b, Integer ab) {\n        Integer x = a+b;\n        Integer y = (a + b) * 2;\n"
                + "        Integer z = ab + b;\n        return x;\n    }\n}\n");
        ApexExpression first = PsiTreeUtil.getParentOfType(SampleProject.at(file, "a+b", 1), ApexExpression.class);
        // The block around the first 'a+b' is the scope searched for occurrences.
        ApexBlock body = PsiTreeUtil.getParentOfType(first, ApexBlock.class);
        ApexExpression[] occurrences = new ApexExpressionOccurrenceManager(
                PsiDocumentManager.getInstance(file.getProject()).getDocument(file), first, body).getOccurrences();
        // Occurrences come in text order. The parenthesized one is reported without its
        // parentheses, and 'ab + b' is not matched.
        assertEquals(Arrays.asList("a+b", "a + b"), Arrays.stream(occurrences).map(ApexExpression::getText).toList());
    }
}
