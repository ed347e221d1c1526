package host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class VisualforceJobsTest {
    @Test
    void psiPrintsTheExpressionTreeWithApexInsideThenTheHtmlTreeWithTheExpressionsAsFragments() {
        String trees = EditorJobsTest.run("psi", "src/pages/AccountPage.page");
        assertTrue(trees.startsWith("VisualforceFile:AccountPage.page(0,183)\n"), trees);
        assertTrue(trees.contains("    ApexExpressionInjectionPsiElement(APEX_EXPRESSION_INJECTION)(93,104)\n"), trees);
        assertTrue(trees.contains("        ApexReferenceExpressionImpl(REFERENCE_EXPRESSION)(93,104)\n"), trees);
        assertTrue(trees.contains("\nXmlFile:AccountPage.page(0,183)\n"), trees);
        assertTrue(trees.contains("              PsiElement(VF_FRAGMENT)('{!accountName}')(91,105)\n"), trees);
        assertFalse(trees.contains("PsiErrorElement"), trees);
    }

    @Test
    void gotoLeadsFromTheControllerToTheClassFromAnExpressionToTheMemberAndFromTheResourceToItsFile() {
        assertEquals("reference 'AccountController' resolves to:\n  ApexClassDeclarationImpl AccountController at AccountController.cls:1:1\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "1:25"));
        assertEquals("reference 'accountName' resolves to:\n  ApexPropertyDeclarationImpl accountName at AccountController.cls:2:5\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "3:40"));
        assertEquals("reference 'count' resolves to:\n  AutoPropertyMember count at AccountController.cls:15:5\n",
                EditorJobsTest.run("goto", "src/pages/AccountPage.page", "4:37"));
        assertEquals("reference 'logo' resolves to:\n  LightMetaAsPsiComponent logo at file logo.resource\n",
                EditorJobsTest.run("goto", "src/pages/LogoPage.page", "3:42"));
        assertEquals("reference 'logo.png' resolves to:\n  PsiBinaryFileImpl logo.png at file logo.png\n",
                EditorJobsTest.run("goto", "src/pages/LogoPage.page", "2:57"));
    }

    @Test
    void completeListsTheApexTagsTheAttributesAndTheControllerMembers() {
        String tags = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:15");
        assertTrue(tags.startsWith("31 variants for '' at apex:<caret>\n  actionFunction\n"), tags);
        assertTrue(tags.contains("\n  outputText\n"), tags);
        String attributes = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:26");
        assertEquals("5 variants for '' at <caret>\n  escape\n  id\n  rendered\n  style\n  styleClass\n", attributes);
        String members = EditorJobsTest.run("complete", "src/pages/AccountPage.page", "3:35");
        assertTrue(members.contains("\n  accountName : String\n"), members);
        assertTrue(members.contains("\n  count : Integer\n"), members);
        assertTrue(members.contains("\n  URLFOR(Object target, String path, Object... inputs) : String\n"), members);
        assertEquals("1 variants for '$R' at $R<caret>\n  $Resource\n", EditorJobsTest.run("complete", "src/pages/LogoPage.page", "3:33"));
    }

    @Test
    void highlightReportsTheUnknownMemberAndTheUnclosedSingletonTagAndNothingOnACorrectPage() {
        String problems = EditorJobsTest.run("highlight", "src/pages/MistakesPage.page");
        assertTrue(problems.contains("2:31 (73,86) WEAK WARNING: Cannot resolve symbol unknownMember\n"), problems);
        assertTrue(problems.contains("3:6 (96,98) ERROR: Unclosed singleton tags are not supported in Visualforce\n    fix: Close the singleton tag\n"), problems);
        assertTrue(problems.endsWith("2 problems in MistakesPage.page\n"), problems);
        assertEquals("0 problems in AccountPage.page\n", EditorJobsTest.run("highlight", "src/pages/AccountPage.page"));
    }

    @Test
    void typingAnExpressionStartClosesItAndTheBracesMatch() {
        SampleProject.write("src/pages/TypingPage.page", "<apex:page>\n\n</apex:page>\n");
        assertEquals("<apex:page>\n<p>{!<caret>}\n</apex:page>\n", EditorJobsTest.run("typing", "src/pages/TypingPage.page", "2:1", "<p>{!"));
        assertEquals("brace '{!' at 3:33 matches '}' at 3:46\n", EditorJobsTest.run("braces", "src/pages/AccountPage.page", "3:33"));
        assertEquals("brace '}' at 3:46 matches '{!' at 3:33\n", EditorJobsTest.run("braces", "src/pages/AccountPage.page", "3:46"));
    }
}
