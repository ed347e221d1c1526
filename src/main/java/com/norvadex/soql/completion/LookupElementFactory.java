/*
 * Converts resolved completion targets into lookup items for the SOQL completion popup. The
 * dispatch inherited from SoqlPsiSwitch routes an element to one case method per kind (function,
 * SObject, alias, field, relationship), and each case builds a lookup with an icon and wraps it
 * with a fixed priority, so the kinds sort in a set order. fun is the entry point, used as a
 * Function by the completion provider.
 */
package com.norvadex.soql.completion;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.psi.PsiElement;
import com.intellij.util.Function;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.apex.psi.ApexPsiSobjectField;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexParenthesesInsertHandler;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.resolve.SoqlPsiSwitch;

import icons.ApexGrammarIcons;

public class LookupElementFactory extends SoqlPsiSwitch<LookupElement> implements Function<PsiElement, Object> {
    private static final Logger LOG = Logger.getInstance(LookupElementFactory.class);

    @Override
    public LookupElement fun(PsiElement element) {
        LookupElement switched = switchElement(element);
        if (switched == null) {
            LOG.error("Cannot create lookup element for: " + element);
        }
        return switched != null ? switched : LookupElementBuilder.create("dummy");
    }

    @Override
    protected LookupElement caseFunction(ApexPsiMethodDeclaration psiFunction) {
        // Functions are the only kind shown bold and with type and parameter tail text; the insert
        // handler is told whether the method takes parameters.
        LookupElementBuilder builder = LookupElementBuilder.create(psiFunction)
                .bold()
                .withIcon(ApexGrammarIcons.Method_logo)
                .withTypeText(psiFunction.getTypeClassName())
                .withTailText(psiFunction.getParametersPresentableText())
                .withInsertHandler(new ApexParenthesesInsertHandler(psiFunction.hasParameters()));
        return getWithPriority(builder, PriorityTable.FUNCTION);
    }

    @Override
    protected LookupElement caseSObject(ApexPsiSObject sObject) {
        LookupElementBuilder builder = LookupElementBuilder.create(sObject)
                .withIcon(ApexGrammarIcons.SObject_logo);
        return getWithPriority(builder, PriorityTable.SOBJECT);
    }

    @Override
    protected LookupElement caseAlias(SoqlPsiAlias alias) {
        LookupElementBuilder builder = LookupElementBuilder.create(alias)
                .withIcon(AllIcons.General.Pin_tab);
        return getWithPriority(builder, PriorityTable.ALIAS);
    }

    @Override
    protected LookupElement caseSObjectField(ApexPsiSobjectField field) {
        LookupElementBuilder builder = LookupElementBuilder.create(field)
                .withIcon(ApexGrammarIcons.Field_logo);
        return getWithPriority(builder, PriorityTable.SOBJECT_FIELD);
    }

    @Override
    protected LookupElement caseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
        LookupElementBuilder builder = LookupElementBuilder.create(relationship)
                .withIcon(ApexGrammarIcons.Relationship_logo);
        return getWithPriority(builder, PriorityTable.RELATIONSHIP);
    }

    /**
     * A higher priority sorts earlier, so with the table below an alias (2.0) is listed above a
     * field (1.9), and a field above a function (1.8).
     */
    private static LookupElement getWithPriority(LookupElementBuilder builder, double priority) {
        return PrioritizedLookupElement.withPriority(builder, priority);
    }

    /**
     * Values are boxed Doubles, unboxed when passed to getWithPriority; from highest to lowest the
     * order is alias, relationship, field, function, SObject.
     */
    private interface PriorityTable {
        Double ALIAS = 2.0;
        Double RELATIONSHIP = 1.95;
        Double SOBJECT_FIELD = 1.9;
        Double FUNCTION = 1.8;
        Double SOBJECT = 1.7;
    }
}
