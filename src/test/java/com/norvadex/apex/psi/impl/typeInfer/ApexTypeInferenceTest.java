/*
 * Checks the types inferred for expressions in ResolveShowcase.cls: method calls, calls on newly
 * built objects, list indexing and inline SOQL queries, plus no type for an unresolved name. The
 * helper finds the expression whose text is exactly the one asked for, then asks
 * ApexTypeInferenceProvider for its type and returns the qualified name.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.junit.jupiter.api.Test;

import static host.SampleProject.at;
import static host.SampleProject.file;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class ApexTypeInferenceTest {
    @Test
    void infersTheTypesOfCallsElementsAndQueries() {
        PsiFile file = file("src/classes/ResolveShowcase.cls");
        assertEquals("String", type(file, "describe(total)"));
        assertEquals("System.List<Account>", type(file, "new AccountController().findAccounts(name)"));
        assertEquals("AccountService.Summary", type(file, "new AccountService().summarize(name)"));
        assertEquals("Account", type(file, "accounts[0]"));
        assertEquals("List<Account>", type(file, "[SELECT Id, Name FROM Account LIMIT 1]"));
        assertEquals(null, type(file, "noSuchThing"));
    }

    /** The inferred type of the expression whose text is exactly the given one. */
    private static String type(PsiFile file, String expressionText) {
        // Passing false lets the element at the marker start count as an expression itself.
        ApexExpression expression = PsiTreeUtil.getParentOfType(at(file, expressionText, 0), ApexExpression.class, false);
        // The climb starts at the smallest expression and goes outward; for "accounts[0]" it
        // starts at "accounts", and the next expression up has the full text and ends the loop. If
        // no ancestor matches, expression becomes null and the assertion fails.
        while (expression != null && !expression.getText().equals(expressionText)) {
            expression = PsiTreeUtil.getParentOfType(expression, ApexExpression.class, true);
        }
        assertNotNull(expression, expressionText);
        MetaApexType type = ApexTypeInferenceProvider.getInstance().getTypeInference(expression).getInferredType();
        // An inferred type of null comes back as null, which is what the noSuchThing case expects.
        return type == null ? null : type.getQualifiedName();
    }
}
