/*
 * Runs the host's editor jobs on Visualforce pages and checks their printed text, either exactly
 * or in part: PSI trees, goto, type, completion, highlighting, quick fixes, reformatting, typing
 * and brace matching. Each job goes through EditorJobsTest.run, and pages that are not in the
 * sample are first written with SampleProject.write. Positions are one-based line:column pairs,
 * while highlight ranges are zero-based offsets in parentheses.
 */
package host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VisualforceJobsTest {
    @Test
    void psiPrintsTheExpressionTreeWithApexInsideThenTheHtmlTreeWithTheExpressionsAsFragments() {
        String trees = EditorJobsTest.run("psi", "src/pages/AccountPage.page");
        // The range (0,183) spans the whole page, and the XML tree at 110 reports the same span,
        // so both trees cover the same text.
        assertTrue(trees.startsWith("VisualforceFile:AccountPage.page(0,183)\n"), trees);
        // The injection and the reference inside it share the range (93,104), which is 11
        // characters, the length of accountName.
        assertTrue(trees.contains("    ApexExpressionInjectionPsiElement(APEX_EXPRESSION_INJECTION)(93,104)\n"), trees);
        assertTrue(trees.contains("      ApexReferenceExpressionImpl(REFERENCE_EXPRESSION)(93,104)\n"), trees);
        assertTrue(trees.contains("\nXmlFile:AccountPage.page(0,183)\n"), trees);
        // In the HTML tree the whole expression is one fragment: (91,105) adds the two characters
        // of "{!" before the Apex range and the "}" after it.
        assertTrue(trees.contains("              PsiElement(VF_FRAGMENT)('{!accountName}')(91,105)\n"), trees);
        // Neither tree may hold a parse error.
        assertFalse(trees.contains("PsiErrorElement"), trees);
    }

    @Test
    void gotoLeadsFromTheControllerToTheClassFromAnExpressionToTheMemberAndFromTheResourceToItsFile() {
        assertEquals("reference 'AccountController' resolves to:\n  ApexClassDeclarationImpl AccountController at AccountController.cls:1:1\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "1:25"));
        assertEquals("reference 'accountName' resolves to:\n  ApexPropertyDeclarationImpl accountName at AccountController.cls:2:5\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "3:40"));
        // A property declared with get and set braces resolves to a different element kind than
        // accountName at 119.
        assertEquals("reference 'count' resolves to:\n  AutoPropertyMember count at AccountController.cls:15:5\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "4:37"));
        assertEquals("reference 'logo' resolves to:\n  LightMetaAsPsiComponent logo at file logo.resource\n",
                EditorJobsTest.run("goto", "src/pages/LogoPage.page", "3:42"));
        assertEquals("reference 'logo.png' resolves to:\n  PsiBinaryFileImpl logo.png at file logo.png\n",
                EditorJobsTest.run("goto", "src/pages/LogoPage.page", "2:57"));
    }

    @Test
    void gotoLeadsFromALoopVariableAndAPageVariableToTheirVarAttributesWhichTakeTheTypeOfTheirValue() {
        // The page declares greeting with apex:variable and x with apex:repeat, and it uses x once
        // more after the repeat closes.
        SampleProject.write("src/pages/RepeatPage.page", "<apex:page controller=\"AccountController\">\n    <apex:variable var=\"greeting\" value=\"{!accountName}\"/>\n"
                + "    <apex:repeat value=\"{!accountName}\" var=\"x\">\n        <apex:outputText value=\"{!x}\"/>\n"
                + "        <apex:outputText value=\"{!greeting}\"/>\n    </apex:repeat>\n    <apex:outputText value=\"{!x}\"/>\n</apex:page>\n");
        assertEquals("reference 'x' resolves to:\n  XmlAttributeLocalVarWrapper x at RepeatPage.page:3:45\n", EditorJobsTest.run("goto", "src/pages/RepeatPage.page", "4:35"));
        // The column points at the opening quote of the var value: 4 spaces, "<apex:variable" (14
        // characters) and " var=" (5) make 23 characters, so the quote is at column 24.
        assertEquals("reference 'greeting' resolves to:\n  XmlAttributeLocalVarWrapper greeting at RepeatPage.page:2:24\n", EditorJobsTest.run("goto", "src/pages/RepeatPage.page", "5:37"));
        // greeting takes String, the type of the accountName value it is bound to.
        assertEquals("greeting : String\n", EditorJobsTest.run("type", "src/pages/RepeatPage.page", "5:37"));
        assertEquals("reference 'x' resolves to:\n  nothing\n", EditorJobsTest.run("goto", "src/pages/RepeatPage.page", "7:31"));
    }

    @Test
    void completeListsTheApexTagsTheAttributesAndTheControllerMembers() {
        String tags = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:15");
        // The echo "apex:<caret>" shows that the caret follows the prefix with nothing typed yet.
        assertTrue(tags.startsWith("31 variants for '' at apex:<caret>\n  actionFunction\n"), tags);
        assertTrue(tags.contains("\n  outputText\n"), tags);
        String attributes = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:26");
        // assertEquals pins the full attribute list, count included.
        assertEquals("5 variants for '' at <caret>\n  escape\n  id\n  rendered\n  style\n  styleClass\n", attributes);
        String members = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:35");
        assertTrue(members.contains("\n  accountName : String\n"), members);
        assertTrue(members.contains("\n  count : Integer\n"), members);
        // Besides the controller members, built-in functions such as URLFOR appear with their
        // signatures.
        assertTrue(members.contains("\n  URLFOR(Object target, String path, Object... inputs) : String\n"), members);
        // The typed prefix narrows the global variables to exactly one.
        assertEquals("1 variants for '$R' at $R<caret>\n  $Resource\n", EditorJobsTest.run("complete", "src/pages/LogoPage.page", "3:33"));
    }

    @Test
    void highlightReportsTheUnknownMemberAndTheUnclosedSingletonTagAndNothingOnACorrectPage() {
        String problems = EditorJobsTest.run("highlight", "src/pages/MistakesPage.page");
        // The range (73,86) is 13 characters wide, the length of unknownMember.
        assertTrue(problems.contains("2:31 (73,86) WEAK WARNING: Cannot resolve symbol unknownMember\n"), problems);
        // The "fix:" line names the quick fix that the fix job takes as its last argument.
        assertTrue(problems.contains("3:6 (96,98) ERROR: Unclosed singleton tags are not supported in Visualforce\n    fix: Close the singleton tag\n"), problems);
        assertTrue(problems.endsWith("2 problems in MistakesPage.page\n"), problems);
        assertEquals("0 problems in AccountPage.page\n", EditorJobsTest.run("highlight", "src/pages/AccountPage.page"));
    }

    @Test
    void highlightReportsAControllerThatIsNoClassAndHidesOnlyTheMarkupErrorsThatAnExpressionCauses() {
        SampleProject.write("src/pages/BadController.page", "<apex:page controller=\"Greeter\" extensions=\"AccountService\">\n</apex:page>\n");
        // Both attribute errors are reported, each on its own attribute value.
        assertEquals("1:23 (22,29) ERROR: Greeter is not a class\n1:44 (43,57) ERROR: AccountService has no applicable constructor\n2 problems in BadController.page\n",
                EditorJobsTest.run("highlight", "src/pages/BadController.page"));
        SampleProject.write("src/pages/SplitPage.page", "<apex:page controller=\"AccountController\">\n    <{!accountName}>text</{!accountName}>\n"
                + "    <apex:outputText value=\"x\"\n</apex:page>\n");
        assertEquals("3:31 (115,115) ERROR: '>' expected\n1 problem in SplitPage.page\n", EditorJobsTest.run("highlight", "src/pages/SplitPage.page"));
    }

    @Test
    void gotoFromATagPrefixLandsOnTheDialectsPrefixWithoutAnXmlnsDeclaration() {
        assertEquals("reference 'apex' resolves to:\n  TagNamespaceSchemaPrefix apex at (built in)\n", EditorJobsTest.run("goto", "src/pages/AccountPage.page", "3:11"));
        assertEquals("no reference at 1:1\n", EditorJobsTest.run("goto", "src/pages/AccountPage.page", "1:1"));
    }

    @Test
    void fixClosesTheUnclosedSingletonTag() {
        SampleProject.write("src/pages/SingletonPage.page", "<apex:page>\n    <br>\n    <apex:outputText value=\"{!$Resource.logo}\"/>\n</apex:page>\n");
        assertEquals("<apex:page>\n    <br/>\n    <apex:outputText value=\"{!$Resource.logo}\"/>\n</apex:page>\n",
                EditorJobsTest.run("fix", "src/pages/SingletonPage.page", "2:6", "Close the singleton tag"));
        // After the fix the same page gives no problems.
        assertEquals("0 problems in SingletonPage.page\n", EditorJobsTest.run("highlight", "src/pages/SingletonPage.page"));
        SampleProject.write("src/pages/ImagePage.page", "<apex:page>\n    <img src=\"a.png\">\n</apex:page>\n");
        assertEquals("<apex:page>\n    <img src=\"a.png\"/>\n</apex:page>\n", EditorJobsTest.run("fix", "src/pages/ImagePage.page", "2:6", "Close the singleton tag"));
        assertEquals("0 problems in ImagePage.page\n", EditorJobsTest.run("highlight", "src/pages/ImagePage.page"));
    }

    @Test
    void reformatIndentsTheMarkupByItsNesting() {
        SampleProject.write("src/pages/MessyPage.page", "<apex:page controller=\"AccountController\">\n<apex:form>\n      <apex:outputText value=\"{!accountName}\"/>\n"
                + "<apex:outputText value=\"{!count}\"/>\n</apex:form>\n</apex:page>\n");
        // Each nesting level adds four spaces, whatever indentation the line had before.
        assertEquals("<apex:page controller=\"AccountController\">\n    <apex:form>\n        <apex:outputText value=\"{!accountName}\"/>\n"
                + "        <apex:outputText value=\"{!count}\"/>\n    </apex:form>\n</apex:page>\n", EditorJobsTest.run("reformat", "src/pages/MessyPage.page"));
    }

    @Test
    void typingAnExpressionStartClosesItAndTheBracesMatch() {
        SampleProject.write("src/pages/TypingPage.page", "<apex:page>\n\n</apex:page>\n");
        // Typing "{!" adds the closing "}" and leaves the caret between the braces.
        assertEquals("<apex:page>\n<p>{!<caret>}\n</apex:page>\n", EditorJobsTest.run("typing", "src/pages/TypingPage.page", "2:1", "<p>{!"));
        assertEquals("brace '{!' at 3:33 matches '}' at 3:46\n", EditorJobsTest.run("braces", "src/pages/AccountPage.page", "3:33"));
        // Matching works from either end and reports the same pair.
        assertEquals("brace '}' at 3:46 matches '{!' at 3:33\n", EditorJobsTest.run("braces", "src/pages/AccountPage.page", "3:46"));
    }
}
