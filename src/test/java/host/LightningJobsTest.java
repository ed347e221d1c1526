package host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs on the sample's aura bundle: a component with attributes, an Apex controller, a JavaScript controller and helper. */
class LightningJobsTest {
    private static final String CARD = "src/aura/accountCard/accountCard.cmp";

    @Test
    void psiPrintsTheExpressionTreesWithApexInsideAndNoErrorElement() {
        String trees = EditorJobsTest.run("psi", CARD);
        assertTrue(trees.startsWith("LightningFile:accountCard.cmp(0,392)\n"), trees);
        assertTrue(trees.contains("    ApexExpressionInjectionPsiElement(APEX_EXPRESSION_INJECTION)(296,303)\n"), trees);
        assertTrue(trees.contains("          PsiApexEntityReference:handleClick(358,369)\n"), trees);
        assertTrue(trees.contains("PsiElement(LIGHTNING_FRAGMENT)('{!c.handleClick}')(354,370)\n"), trees);
        assertFalse(trees.contains("PsiErrorElement"), trees);
    }

    @Test
    void gotoLeadsFromTheViewToTheAttributeFromTheControllerToTheClassAndFromTheActionToTheFunction() {
        assertEquals("reference 'title' resolves to:\n  LightMetaAsPsiLightningAttribute title at accountCard.cmp:2:5\n",
                EditorJobsTest.run("goto", CARD, "5:14"));
        assertEquals("reference 'AccountController' resolves to:\n  ApexClassDeclarationImpl AccountController at AccountController.cls:1:1\n",
                EditorJobsTest.run("goto", CARD, "1:35"));
        assertEquals("reference 'handleClick' resolves to:\n  JSControllerProperty handleClick at accountCardController.js:2:5\n",
                EditorJobsTest.run("goto", CARD, "6:55"));
    }

    @Test
    void completeListsTheAuraTagsAndTheViewAttributes() {
        SampleProject.write("src/aura/tagHolder/tagHolder.cmp", "<aura:component>\n    <aura:\n</aura:component>\n");
        String tags = EditorJobsTest.run("complete", "src/aura/tagHolder/tagHolder.cmp", "2:11");
        assertTrue(tags.startsWith("21 variants for '' at aura:<caret>\n  application\n  attribute\n"), tags);
        assertTrue(tags.contains("\n  handler\n"), tags);
        assertEquals("2 variants for '' at <caret>\n  accounts : Account[]\n  title : String\n", EditorJobsTest.run("complete", CARD, "5:13"));
    }

    @Test
    void gotoLeadsFromTheHelpersStringsToTheApexMethodTheAttributeAndTheParameter() {
        String helper = "src/aura/accountCard/accountCardHelper.js";
        assertEquals("reference 'findAccounts' resolves to:\n  ApexMethodDeclarationImpl findAccounts at AccountController.cls:9:5\n",
                EditorJobsTest.run("goto", helper, "3:40"));
        assertEquals("reference 'someName' resolves to:\n  ApexParameterImpl someName at AccountController.cls:9:39\n",
                EditorJobsTest.run("goto", helper, "4:30"));
        assertEquals("reference 'accounts' resolves to:\n  LightMetaAsPsiLightningAttribute accounts at accountCard.cmp:3:5\n",
                EditorJobsTest.run("goto", helper, "6:33"));
    }

    @Test
    void completeInSetParamsListsTheApexMethodsParameters() {
        SampleProject.write("src/aura/accountCard/completeHelper.js",
                "({\n    load : function(component) {\n        var action = component.get(\"c.findAccounts\");\n        action.setParams({ s });\n    }\n})\n");
        assertEquals("1 variants for 's' at s<caret>\n  someName : String\n", EditorJobsTest.run("complete", "src/aura/accountCard/completeHelper.js", "4:29"));
    }

    @Test
    void highlightReportsANonStaticControllerMethodAndAnUnknownSetParamsParameter() {
        SampleProject.write("src/aura/accountCard/wrongHelper.js",
                "({\n    load : function(component) {\n        var action = component.get(\"c.findAccounts\");\n        action.setParams({ someNam : 1 });\n    }\n})\n");
        assertEquals("3:39 (74,86) ERROR: The method must be static\n    fix: Make findAccounts static\n"
                        + "4:28 (117,124) ERROR: Method findAccounts has no such parameter\n2 problems in wrongHelper.js\n",
                EditorJobsTest.run("highlight", "src/aura/accountCard/wrongHelper.js"));
    }

    @Test
    void highlightReportsAnUnknownAttributeOfACustomComponentAndNothingOnTheSampleComponent() {
        SampleProject.write("src/aura/cardHolder/cardHolder.cmp", "<aura:component>\n    <c:accountCard title=\"Hi\" bogus=\"1\"/>\n</aura:component>\n");
        String problems = EditorJobsTest.run("highlight", "src/aura/cardHolder/cardHolder.cmp");
        assertEquals("2:31 (47,52) ERROR: Unknown attribute bogus\n    fix: Create attribute bogus\n1 problem in cardHolder.cmp\n", problems);
        assertEquals("0 problems in accountCard.cmp\n", EditorJobsTest.run("highlight", CARD));
    }
}
