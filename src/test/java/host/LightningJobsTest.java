/*
 * Exercises the Lightning support on the sample's accountCard bundle and on small bundles that
 * individual tests write. It covers parse trees with injected Apex expressions and JavaScript, go
 * to declaration, completion, highlighting with its quick fixes, and markup reformatting. Every
 * job runs through EditorJobsTest.run with a file and, where needed, a line:column position, and
 * is checked against its printed output. Tests whose references must resolve into files written in
 * the same test call RefactorJobsTest.reindex first.
 */
package host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The jobs on the sample's aura bundle: a component with attributes, an Apex controller, a JavaScript controller and helper. */
class LightningJobsTest {
    /**
     * The sample component: it declares the title and accounts attributes, names AccountController
     * on its first line and binds the client action handleClick.
     */
    private static final String CARD = "src/aura/accountCard/accountCard.cmp";

    @Test
    void psiPrintsTheExpressionTreesWithApexInsideAndNoErrorElement() {
        String trees = EditorJobsTest.run("psi", CARD);
        // The file spans offsets 0 to 392. The Apex injection at 296..303 and the handleClick
        // reference inside the fragment at 354..370 pin where the parser separates expression from
        // markup.
        assertTrue(trees.startsWith("LightningFile:accountCard.cmp(0,392)\n"), trees);
        assertTrue(trees.contains("    ApexExpressionInjectionPsiElement(APEX_EXPRESSION_INJECTION)(296,303)\n"), trees);
        assertTrue(trees.contains("        PsiApexEntityReference:handleClick(358,369)\n"), trees);
        assertTrue(trees.contains("PsiElement(LIGHTNING_FRAGMENT)('{!c.handleClick}')(354,370)\n"), trees);
        // Any error element here would mean an expression broke the markup parse.
        assertFalse(trees.contains("PsiErrorElement"), trees);
    }

    @Test
    void anAppInAnAuraBundleIsLightningAndACustomApplicationStaysXml() {
        // The .app file sits in an aura bundle folder, so it parses as Lightning, with an Apex
        // injection for {!v.x} at 28..31. An .app under applications stays plain XML.
        SampleProject.write("src/aura/demoApp/demoApp.app", "<aura:application>\n    <p>{!v.x}</p>\n</aura:application>\n");
        String trees = EditorJobsTest.run("psi", "src/aura/demoApp/demoApp.app");
        assertTrue(trees.startsWith("LightningFile:demoApp.app(0,57)\n"), trees);
        assertTrue(trees.contains("    ApexExpressionInjectionPsiElement(APEX_EXPRESSION_INJECTION)(28,31)\n"), trees);
        assertEquals("XML", SampleProject.write("src/applications/Sales.app", "<CustomApplication/>\n").getFileType().getName());
    }

    @Test
    void psiPrintsTheJavaScriptInjectedIntoAJsonAttributeValue() {
        SampleProject.write("src/aura/jsonHolder/jsonHolder.cmp", "<aura:component>\n    <c:accountCard title=\"{!v.x}\" accounts=\"[{ Name : 1 }]\"/>\n</aura:component>\n");
        String trees = EditorJobsTest.run("psi", "src/aura/jsonHolder/jsonHolder.cmp");
        // Only the accounts value [{ Name : 1 }], 14 characters at 61..75, becomes JavaScript. The
        // injected file wraps it in parentheses, hence its length of 16. Split with limit -1 keeps
        // trailing pieces, so its length minus one counts the occurrences of 'injected ': exactly
        // one, and the title expression is not injected.
        assertTrue(trees.contains("\ninjected JavaScript in XmlAttributeValue at (61,75): ([{ Name : 1 }])\nJSFile:injected(0,16)\n"), trees);
        assertTrue(trees.contains("\n          JSProperty:JS:PROPERTY(4,12)\n"), trees);
        assertEquals(1, trees.split("injected ", -1).length - 1, trees);
    }

    @Test
    void gotoAndCompleteReachIntoTheJsonOfAnAttributesDefaultForTheFieldsOfItsType() {
        SampleProject.write("src/aura/jsonCard/jsonCard.cmp", "<aura:component>\n"
                + "    <aura:attribute name=\"invoices\" type=\"Invoice__c[]\" default=\"[{ Status__c : 1, De }]\"/>\n"
                + "    <aura:attribute name=\"controller\" type=\"AccountController\" default=\"{ accountName : 1 }\"/>\n</aura:component>\n");
        // The new bundle has to be indexed before its JSON keys can resolve against the attribute
        // types.
        RefactorJobsTest.reindex();
        // 2:72 is on Status__c in the default of invoices, typed Invoice__c[], so the key resolves
        // to a field of that object. 3:78 on accountName resolves to a property of
        // AccountController, the type of controller. 2:86 completes De to the one matching field,
        // Description__c.
        assertEquals("reference 'Status__c' resolves to:\n  LightMetaAsPsiSObjectField Status__c at Invoice__c.object:17:5\n",
                EditorJobsTest.run("goto", "src/aura/jsonCard/jsonCard.cmp", "2:72"));
        assertEquals("reference 'accountName' resolves to:\n  ApexPropertyDeclarationImpl accountName at AccountController.cls:2:5\n",
                EditorJobsTest.run("goto", "src/aura/jsonCard/jsonCard.cmp", "3:78"));
        assertEquals("1 variants for 'De' at De<caret>\n  Description__c : String\n", EditorJobsTest.run("complete", "src/aura/jsonCard/jsonCard.cmp", "2:86"));
    }

    @Test
    void highlightHidesTheMarkupErrorAnExpressionCausesAndReportsARealOne() {
        SampleProject.write("src/aura/split/split.cmp", "<aura:component>\n    <aura:attribute name=\"title\" type=\"String\"/>\n"
                + "    <{!v.title}>text</{!v.title}>\n    <div class=\"x\"\n</aura:component>\n");
        RefactorJobsTest.reindex();
        assertTrue(EditorJobsTest.run("psi", "src/aura/split/split.cmp").contains("\n        PsiErrorElement:Tag name expected(71,71)\n"));
        assertEquals("4:19 (118,118) ERROR: '>' expected\n1 problem in split.cmp\n", EditorJobsTest.run("highlight", "src/aura/split/split.cmp"));
    }

    @Test
    void gotoLeadsFromTheViewToTheAttributeFromTheControllerToTheClassAndFromTheActionToTheFunction() {
        // 5:14 is on the title name in the view, 1:35 on AccountController in the root tag, and
        // 6:55 on the handleClick action; each lands in a different file.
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
        // After the aura: prefix, the empty prefix offers all 21 tags. At 5:13 in the card only
        // the component's two attributes are offered, each with its type.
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
        // Because the action comes from component.get on c.findAccounts, setParams takes its keys
        // from that method's parameters, so s at 4:29 completes to someName.
        SampleProject.write("src/aura/accountCard/completeHelper.js",
                "({\n    load : function(component) {\n        var action = component.get(\"c.findAccounts\");\n        action.setParams({ s });\n    }\n})\n");
        assertEquals("1 variants for 's' at s<caret>\n  someName : String\n", EditorJobsTest.run("complete", "src/aura/accountCard/completeHelper.js", "4:29"));
    }

    @Test
    void completeAfterTheFrameworkInstanceListsItsPlatformMembersOnlyAndGotoLeadsToTheService() {
        SampleProject.write("src/aura/platform/platformController.js", "({\n    init : function(component) {\n        $A.\n    }\n})\n");
        String members = EditorJobsTest.run("complete", "src/aura/platform/platformController.js", "3:12");
        // After $A. the 13 members of the framework instance are offered, functions with their
        // parameters and properties with their types; ns is not among them.
        assertTrue(members.startsWith("13 variants for '' at <caret>\n  createComponent(type, attributes, callback)\n"), members);
        assertTrue(members.contains("\n  getCallback\n") && members.contains("\n  util : Aura.Utils.Util\n"), members);
        assertFalse(members.contains("\n  ns\n"), members);
        // 8:13 in the sample helper is on $A.enqueueAction, which leads to its definition in
        // AuraClientService.js.
        assertEquals("reference '$A.enqueueAction' resolves to:\n  JSImplicitElementImpl enqueueAction at AuraClientService.js:8:1\n",
                EditorJobsTest.run("goto", "src/aura/accountCard/accountCardHelper.js", "8:13"));
    }

    @Test
    void classNamesGoToTheSldsStyleSheetAndTheBundlesOwnAndCompleteFromBoth() {
        SampleProject.write("src/aura/styled/styled.css", ".THIS .title {\n    font-weight: bold;\n}\n");
        SampleProject.write("src/aura/styled/styled.cmp", "<aura:component>\n    <div class=\"title slds-card\">\n        <p class=\"\"/>\n    </div>\n</aura:component>\n");
        // slds-card resolves into the SLDS style sheet, and title into the bundle's own .THIS
        // .title rule at column 7. Completion in the empty class value at 3:19 lists 17 names from
        // both sheets, the SLDS classes first and the bundle's THIS and title last.
        assertEquals("reference 'slds-card' resolves to:\n  CssClassImpl slds-card at slds-ltng-spring17.css:2:1\n",
                EditorJobsTest.run("goto", "src/aura/styled/styled.cmp", "2:23"));
        assertEquals("reference 'title' resolves to:\n  CssClassImpl title at styled.css:1:7\n", EditorJobsTest.run("goto", "src/aura/styled/styled.cmp", "2:17"));
        String classes = EditorJobsTest.run("complete", "src/aura/styled/styled.cmp", "3:19");
        assertTrue(classes.startsWith("17 variants for '' at <caret> \n  slds-button\n"), classes);
        assertTrue(classes.endsWith("\n  slds-truncate\n  THIS\n  title\n"), classes);
    }

    @Test
    void highlightReportsANonStaticControllerMethodAndAnUnknownSetParamsParameter() {
        SampleProject.write("src/aura/accountCard/wrongHelper.js",
                "({\n    load : function(component) {\n        var action = component.get(\"c.findAccounts\");\n        action.setParams({ someNam : 1 });\n    }\n})\n");
        // findAccounts exists but is not static, which is an error offered with a fix, and someNam
        // is not one of its parameters: two problems, each with its offsets.
        assertEquals("3:39 (74,86) ERROR: The method must be static\n    fix: Make findAccounts static\n"
                        + "4:28 (117,124) ERROR: Method findAccounts has no such parameter\n2 problems in wrongHelper.js\n",
                EditorJobsTest.run("highlight", "src/aura/accountCard/wrongHelper.js"));
    }

    @Test
    void highlightLeavesAControllersTopLevelExpressionToTheSuppressorAndReportsOthers() {
        SampleProject.write("src/aura/statement/statementController.js", "({\n    init : function(component) {\n        component;\n    }\n})\n");
        // The controller's outer ({ ... }) draws no warning, while the bare statement inside init
        // does. The same outer shape in a static resource, outside any bundle, is warned at 1:1.
        assertEquals("3:9 (44,53) WARNING: Expression statement is not assignment or call\n1 problem in statementController.js\n",
                EditorJobsTest.run("highlight", "src/aura/statement/statementController.js"));
        SampleProject.write("src/staticresources/plain.js", "({ a : 1 });\n");
        assertEquals("1:1 (0,11) WARNING: Expression statement is not assignment or call\n1 problem in plain.js\n",
                EditorJobsTest.run("highlight", "src/staticresources/plain.js"));
    }

    @Test
    void reformatIndentsTheMarkupByItsNestingAndLeavesTheExpressions() {
        SampleProject.write("src/aura/messy/messy.cmp", "<aura:component>\n<aura:attribute name=\"title\" type=\"String\"/>\n      <div class=\"slds-card\">\n"
                + "  <h1>{!v.title}</h1>\n            <lightning:button label=\"Go\"\n onclick=\"{!c.go}\"/>\n    </div>\n</aura:component>\n");
        // Each nesting level adds four spaces, the continued onclick attribute lines up 16 spaces
        // in, and {!v.title} is kept exactly as written.
        assertEquals("<aura:component>\n    <aura:attribute name=\"title\" type=\"String\"/>\n    <div class=\"slds-card\">\n        <h1>{!v.title}</h1>\n"
                        + "        <lightning:button label=\"Go\"\n                onclick=\"{!c.go}\"/>\n    </div>\n</aura:component>\n",
                EditorJobsTest.run("reformat", "src/aura/messy/messy.cmp"));
    }

    @Test
    void highlightReportsAMissingRequiredAttributeUnlessAnAuraSetGivesIt() {
        SampleProject.write("src/aura/badge/badge.cmp", "<aura:component>\n    <aura:attribute name=\"label\" type=\"String\" required=\"true\"/>\n</aura:component>\n");
        SampleProject.write("src/aura/badgeHolder/badgeHolder.cmp", "<aura:component>\n    <c:badge/>\n    <c:badge>\n"
                + "        <aura:set attribute=\"label\" value=\"Set\"/>\n    </c:badge>\n    <c:badge label=\"Given\"/>\n</aura:component>\n");
        // Only the bare <c:badge/> at 2:6 is reported; the one with an aura:set for label and the
        // one given label directly pass.
        assertEquals("2:6 (22,29) WARNING: Element c:badge doesn't have required attribute label\n1 problem in badgeHolder.cmp\n",
                EditorJobsTest.run("highlight", "src/aura/badgeHolder/badgeHolder.cmp"));
    }

    @Test
    void highlightReportsAnUnknownAttributeOfACustomComponentAndNothingOnTheSampleComponent() {
        SampleProject.write("src/aura/cardHolder/cardHolder.cmp", "<aura:component>\n    <c:accountCard title=\"Hi\" bogus=\"1\"/>\n</aura:component>\n");
        String problems = EditorJobsTest.run("highlight", "src/aura/cardHolder/cardHolder.cmp");
        // An unknown attribute is an error offered with a create fix, while the sample card itself
        // gives zero problems.
        assertEquals("2:31 (47,52) ERROR: Unknown attribute bogus\n    fix: Create attribute bogus\n1 problem in cardHolder.cmp\n", problems);
        assertEquals("0 problems in accountCard.cmp\n", EditorJobsTest.run("highlight", CARD));
    }

    @Test
    void createAttributeAddsItToTheApplicationPickedFromTheChooser() {
        SampleProject.write("src/aura/attrBase/attrBase.cmp", "<aura:component extensible=\"true\">\n</aura:component>\n");
        SampleProject.write("src/aura/attrApp/attrApp.app", "<aura:application extends=\"c:attrBase\">\n    <p>{!v.bogus}</p>\n</aura:application>\n");
        RefactorJobsTest.reindex();
        String output = EditorJobsTest.run("fix", "src/aura/attrApp/attrApp.app", "2:12", "Create attribute bogus");
        assertTrue(output.contains("  > Light Lightning Application : attrApp\n"), output);
        assertTrue(output.contains("<aura:application extends=\"c:attrBase\">\n    <aura:attribute name=\"bogus\" type=\"Object\"/><p>{!v.bogus}</p>\n"), output);
    }
}
