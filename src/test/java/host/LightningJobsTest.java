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
    void highlightReportsAnUnknownAttributeOfACustomComponent() {
        SampleProject.write("src/aura/cardHolder/cardHolder.cmp", "<aura:component>\n    <c:accountCard title=\"Hi\" bogus=\"1\"/>\n</aura:component>\n");
        String problems = EditorJobsTest.run("highlight", "src/aura/cardHolder/cardHolder.cmp");
        assertEquals("2:31 (47,52) ERROR: Unknown attribute bogus\n    fix: Create attribute bogus\n1 problem in cardHolder.cmp\n", problems);
    }
}
