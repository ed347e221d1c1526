/*
 * Checks that SOQL and SOSL inside an Apex class parse without error elements, and that a ":name"
 * bind becomes an Apex reference that resolves to a local variable. It also checks that each part
 * of a relationship path resolves to the relationship or the field, and that a query expression
 * has an inferred list type. The resolve and typeOf helpers are shared with SoqlRulesTest.
 */
package com.norvadex.soql;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLocalVariableDeclarator;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSoslExpression;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.soql.lang.lexer.SoqlApexInjectionElement;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.junit.jupiter.api.Test;

import static host.SampleProject.at;
import static host.SampleProject.file;
import static host.SampleProject.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

/** The job: a query inside Apex parses as SOQL, binds back to Apex, resolves and has a type. */
class SoqlInApexTest {
    @Test
    void queryInsideApexParsesResolvesAndHasAType() {
        PsiFile file = file("src/classes/QueryShowcase.cls");
        // false lets the file itself count in the search; the message supplier builds the file
        // text only when the assertion fails.
        assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class, false), () -> "error in " + file.getText());
        assertNotNull(PsiTreeUtil.findChildOfType(file, ApexSoslExpression.class));

        // Plus 1 skips the colon and lands on the bound name.
        PsiElement bound = at(file, ":someName", 1);
        assertNotNull(PsiTreeUtil.getParentOfType(bound, SoqlApexExpression.class));
        ApexReferenceExpression apexRef = PsiTreeUtil.getParentOfType(bound, ApexReferenceExpression.class);
        assertNotNull(apexRef);
        assertInstanceOf(ApexLocalVariableDeclarator.class, resolve(apexRef));

        // "Account." is 8 characters, so this resolves Name, while offset 0 below resolves the
        // Account relationship.
        PsiElement name = resolve(at(file, "Account.Name", 8));
        assertEquals("Name", ((ApexPsiSobjectField) name).getName());
        assertEquals("Account", ((ApexPsiSobjectField) name).getOwner().getName());
        assertInstanceOf(ApexPsiSObjectRelationship.class, resolve(at(file, "Account.Name", 0)));

        // A query over Contact is typed as a list of Contact.
        assertEquals("List<Contact>", typeOf(at(file, "[SELECT Id, Name, Account", 0)));
    }

    @Test
    void aSoslBindingEndsWhereTheNextSearchClauseBegins() {
        // IN ALL FIELDS follows the bound name directly, so the bind must stop before IN instead
        // of taking those words into its Apex expression.
        PsiFile file = write("src/classes/SoslBinding.cls", "public class SoslBinding {\n    public void find() {\n        String term = 'acme';\n"
                + "        List<List<SObject>> found = [FIND :term IN ALL FIELDS RETURNING Account(Name) WITH SNIPPET LIMIT 5];\n    }\n}\n");
        assertNull(PsiTreeUtil.findChildOfType(file, PsiErrorElement.class, false), () -> "error in " + file.getText());
        // trim removes any whitespace the injection element holds around the name before the text
        // is compared.
        assertEquals("term", PsiTreeUtil.getParentOfType(at(file, ":term", 1), SoqlApexInjectionElement.class).getText().trim());
        assertInstanceOf(ApexLocalVariableDeclarator.class, resolve(at(file, ":term", 1)));
    }

    static PsiElement resolve(PsiElement element) {
        // This takes the reference at the element's start offset; a position with no reference
        // throws here, while a reference that does not resolve returns null, which SoqlRulesTest
        // relies on.
        return element.getContainingFile().findReferenceAt(element.getTextRange().getStartOffset()).resolve();
    }

    static String typeOf(PsiElement element) {
        // false lets the element itself count, so a position on the opening bracket of a query
        // gives the query expression.
        ApexExpression expression = PsiTreeUtil.getParentOfType(element, ApexExpression.class, false);
        MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(expression).getInferredType();
        return type == null ? null : type.getQualifiedName();
    }
}
