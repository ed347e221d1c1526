/*
 * Checks the rules for SOQL inside Apex on one class written at setup. The rules cover
 * relationship paths across SObjects, subqueries over child relationships, aliases, and binds that
 * end at the next clause. They also cover date literals and a datetime value, aggregate functions
 * and the types they give, and an error element for a misspelt keyword. Tests find positions with
 * at and reuse resolve and typeOf from SoqlInApexTest.
 */
package com.norvadex.soql;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.soql.lang.lexer.SoqlTokenTypeSets;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlDateFormula;
import com.norvadex.gen.soql.psi.SoqlDatetime;
import com.norvadex.gen.soql.psi.SoqlFunctionAlias;
import com.norvadex.soql.psi.SoqlPsiAlias;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static com.norvadex.soql.SoqlInApexTest.resolve;
import static com.norvadex.soql.SoqlInApexTest.typeOf;
import static host.SampleProject.at;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The rules a query inside Apex rests on: relationship paths, binds, date literals, aggregates with aliases. */
class SoqlRulesTest {
    /**
     * Parsed once in writeQueries and shared by the tests that read it;
     * misspeltKeywordGivesAnErrorElement writes its own file.
     */
    private static PsiFile ourFile;

    @BeforeAll
    static void writeQueries() {
        // Each query from a to h covers one rule: paths, subquery, alias and binds, expression
        // binds, date literals, aggregates with aliases, an aggregate with an alias only, and
        // COUNT().
        ourFile = write("src/classes/SoqlRules.cls", String.join("\n",
                "public class SoqlRules {",
                "    public void rules(Set<Id> ids, Integer lim, Account acc) {",
                "        List<Contact> a = [SELECT Account.Owner.Name, Account.Nope FROM Contact];",
                "        List<Account> b = [SELECT Name, (SELECT LastName FROM Contacts) FROM Account];",
                "        List<Contact> c = [SELECT Id FROM Contact c WHERE c.Name = :acc.Name AND Id IN :ids LIMIT :lim];",
                "        List<Contact> d = [SELECT Id FROM Contact WHERE Name IN :new List<String>{acc.Name, 'y'} OR AccountId = :acc.Id];",
                "        List<Contact> e = [SELECT Id FROM Contact WHERE CreatedDate = LAST_N_DAYS:7 OR CreatedDate = TODAY OR CreatedDate > 2020-01-01T10:30:00Z];",
                "        List<AggregateResult> f = [SELECT AccountId, COUNT(Id) total, MAX(CreatedDate) latest FROM Contact GROUP BY AccountId];",
                "        List<AggregateResult> g = [SELECT SUM(AnnualRevenue) revenue FROM Account];",
                "        Integer h = [SELECT COUNT() FROM Contact];",
                "    }",
                "}"));
        // A parse error anywhere fails the setup before any rule test runs.
        assertNull(PsiTreeUtil.findChildOfType(ourFile, PsiErrorElement.class, false), () -> "error in " + ourFile.getText());
    }

    @Test
    void relationshipPathsResolveThroughTheirTargetSObject() {
        // "Owner." is 6 characters, so this resolves Name, whose owner is User because Account's
        // Owner relationship targets User.
        ApexPsiSobjectField ownerName = (ApexPsiSobjectField) resolve(at(ourFile, "Owner.Name", 6));
        assertEquals("User", ownerName.getOwner().getName());
        ApexPsiSObjectRelationship owner = (ApexPsiSObjectRelationship) resolve(at(ourFile, "Owner.Name", 0));
        assertEquals("User", owner.getSoqlType().getName());
        // A field the SObject does not have resolves to null.
        assertNull(resolve(at(ourFile, "Account.Nope", 8)));

        // Inside the subquery, Contacts is Account's child relationship whose type is Contact, so
        // LastName belongs to Contact.
        ApexPsiSObjectRelationship contacts = (ApexPsiSObjectRelationship) resolve(at(ourFile, "Contacts)", 0));
        assertEquals("Contact", contacts.getSoqlType().getName());
        assertEquals("Contact", ((ApexPsiSobjectField) resolve(at(ourFile, "LastName", 0))).getOwner().getName());

        // Offset 6 lands on the alias c, which resolves to the alias element; offset 8 lands on
        // Name after "c.", a field of Contact reached through the alias.
        assertInstanceOf(SoqlPsiAlias.class, resolve(at(ourFile, "WHERE c.Name", 6)));
        assertEquals("Contact", ((ApexPsiSobjectField) resolve(at(ourFile, "WHERE c.Name", 8))).getOwner().getName());
    }

    @Test
    void bindVariablesAreApexExpressionsEndingAtTheClause() {
        // The binds come in document order, each stopping at the next keyword or bracket: acc.Name
        // before AND, ids before LIMIT and lim before the closing bracket. The list literal keeps
        // its braces and inner comma.
        assertEquals(List.of("acc.Name", "ids", "lim", "new List<String>{acc.Name, 'y'}", "acc.Id"), bindTexts());
        // Offset 1 lands on the parameter acc; offset 5 lands on Name, an SObject field of
        // Account.
        assertEquals("acc", ((PsiNamedElement) resolve(at(ourFile, ":acc.Name", 1))).getName());
        assertInstanceOf(ApexPsiSobjectField.class, resolve(at(ourFile, ":acc.Name", 5)));
    }

    @Test
    void dateLiteralsAreNoBinds() {
        PsiElement e = PsiTreeUtil.getParentOfType(at(ourFile, "LAST_N_DAYS", 0), ApexSoqlExpression.class);
        // The colon in LAST_N_DAYS:7 does not start a bind, so query e holds no Apex expression.
        assertNull(PsiTreeUtil.findChildOfType(e, SoqlApexExpression.class));
        List<String> formulas = new ArrayList<>();
        for (SoqlDateFormula formula : PsiTreeUtil.findChildrenOfType(e, SoqlDateFormula.class)) formulas.add(formula.getText());
        assertEquals(List.of("LAST_N_DAYS:7", "TODAY"), formulas);
        SoqlDatetime datetime = PsiTreeUtil.findChildOfType(e, SoqlDatetime.class);
        assertNotNull(datetime);
        assertEquals("30", datetime.getMinute().getText());
        // The trailing Z of the datetime ends it as a DATETIME_Z token.
        assertEquals(SoqlTokenTypeSets.DATETIME_Z, datetime.getLastChild().getNode().getElementType());
    }

    @Test
    void aggregateFunctionsWithAliasesGiveAggregateResults() {
        SoqlFunctionAlias total = PsiTreeUtil.getParentOfType(at(ourFile, "COUNT(Id) total", 0), SoqlFunctionAlias.class);
        assertEquals("total", total.getName());
        // Each aggregate function resolves to a method declaration.
        assertInstanceOf(ApexPsiMethodDeclaration.class, resolve(at(ourFile, "COUNT(Id)", 0)));
        assertInstanceOf(ApexPsiMethodDeclaration.class, resolve(at(ourFile, "MAX(CreatedDate)", 0)));
        assertInstanceOf(ApexPsiMethodDeclaration.class, resolve(at(ourFile, "SUM(AnnualRevenue)", 0)));

        // Queries with aggregates give List<AggregateResult>, while COUNT() with no field gives
        // Integer.
        assertEquals("List<AggregateResult>", typeOf(at(ourFile, "[SELECT AccountId, COUNT", 0)));
        assertEquals("List<AggregateResult>", typeOf(at(ourFile, "[SELECT SUM", 0)));
        assertEquals("Integer", typeOf(at(ourFile, "[SELECT COUNT()", 0)));
    }

    @Test
    void misspeltKeywordGivesAnErrorElement() {
        PsiFile file = write("src/classes/SoqlTypo.cls",
                "public class SoqlTypo {\n    List<Contact> cs = [SELECT Id FROM Contact WHERE Name = 'x' ORDR BY Name];\n}\n");
        PsiErrorElement error = PsiTreeUtil.findChildOfType(file, PsiErrorElement.class, false);
        assertNotNull(error);
        // The error element starts at the misspelt ORDR.
        assertTrue(error.getText().startsWith("ORDR"), error.getText());
    }

    private static List<String> bindTexts() {
        List<String> texts = new ArrayList<>();
        for (SoqlApexExpression bind : PsiTreeUtil.findChildrenOfType(ourFile, SoqlApexExpression.class)) {
            // substring(1) drops the leading colon and trim the whitespace after it, leaving only
            // the bound expression's text.
            texts.add(bind.getText().substring(1).trim());
        }
        return texts;
    }
}
