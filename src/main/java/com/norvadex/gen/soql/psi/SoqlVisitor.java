/*
 * Defines a visitor over the SOQL syntax tree with one entry point per node type, each of which
 * hands its node up a fixed chain of more general methods that ends at visitElement of
 * PsiElementVisitor. Most node methods forward straight to visitPsiElement, while the alias,
 * function call, qualified reference, query, reference and select statement methods first pass
 * through a matching visitPsi method. A subclass overrides the level it cares about. Overriding a
 * general method catches every node that forwards to it, but only if any more specific override on
 * that node's path still calls super.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.psi.SoqlPsiFunctionCall;
import com.norvadex.soql.psi.SoqlPsiQualifiedRef;
import com.norvadex.soql.psi.SoqlPsiQuery;
import com.norvadex.soql.psi.SoqlPsiReference;
import com.norvadex.soql.psi.SoqlPsiSelectStatement;

import org.jetbrains.annotations.NotNull;

/**
 * Adds no fields of its own, so any state a traversal needs lives in the subclass. Unless a
 * subclass overrides something, every visit ends up doing exactly what the base visitElement does.
 */
public class SoqlVisitor extends PsiElementVisitor {

    /**
     * Typical path for a node with no shared parent method: an actual parameter goes to
     * visitPsiElement and then to visitElement. Overriding visitPsiElement alone is therefore
     * enough to see it.
     */
    public void visitActualParameter(@NotNull SoqlActualParameter o) {
        visitPsiElement(o);
    }

    public void visitAlternativeNotEqOp(@NotNull SoqlAlternativeNotEqOp o) {
        visitPsiElement(o);
    }

    public void visitAndExpression(@NotNull SoqlAndExpression o) {
        visitPsiElement(o);
    }

    public void visitApexExpression(@NotNull SoqlApexExpression o) {
        visitPsiElement(o);
    }

    public void visitArguments(@NotNull SoqlArguments o) {
        visitPsiElement(o);
    }

    public void visitAscOrDesc(@NotNull SoqlAscOrDesc o) {
        visitPsiElement(o);
    }

    public void visitComparisonOperator(@NotNull SoqlComparisonOperator o) {
        visitPsiElement(o);
    }

    public void visitConditionExpression(@NotNull SoqlConditionExpression o) {
        visitPsiElement(o);
    }

    public void visitCurrency(@NotNull SoqlCurrency o) {
        visitPsiElement(o);
    }

    public void visitDataCategoryConditionExpression(@NotNull SoqlDataCategoryConditionExpression o) {
        visitPsiElement(o);
    }

    public void visitDataCategoryExpression(@NotNull SoqlDataCategoryExpression o) {
        visitPsiElement(o);
    }

    public void visitDate(@NotNull SoqlDate o) {
        visitPsiElement(o);
    }

    public void visitDateCategoryChildsExpression(@NotNull SoqlDateCategoryChildsExpression o) {
        visitPsiElement(o);
    }

    public void visitDateFormula(@NotNull SoqlDateFormula o) {
        visitPsiElement(o);
    }

    public void visitDatetime(@NotNull SoqlDatetime o) {
        visitPsiElement(o);
    }

    public void visitDay(@NotNull SoqlDay o) {
        visitPsiElement(o);
    }

    public void visitField(@NotNull SoqlField o) {
        visitPsiElement(o);
    }

    public void visitFieldExpression(@NotNull SoqlFieldExpression o) {
        visitPsiElement(o);
    }

    public void visitFieldExpressionValue(@NotNull SoqlFieldExpressionValue o) {
        visitPsiElement(o);
    }

    public void visitFieldRef(@NotNull SoqlFieldRef o) {
        visitPsiElement(o);
    }

    public void visitFieldValue(@NotNull SoqlFieldValue o) {
        visitPsiElement(o);
    }

    public void visitFromStatement(@NotNull SoqlFromStatement o) {
        visitPsiElement(o);
    }

    /**
     * Goes to visitPsiAlias rather than visitPsiElement, so one override of visitPsiAlias sees
     * both this alias kind and the sobject or field alias. The call only compiles because
     * SoqlFunctionAlias is a SoqlPsiAlias.
     */
    public void visitFunctionAlias(@NotNull SoqlFunctionAlias o) {
        visitPsiAlias(o);
    }

    /**
     * Routed through visitPsiFunctionCall, so code that handles function calls in general can
     * override that one method instead of this one.
     */
    public void visitFunctionCall(@NotNull SoqlFunctionCall o) {
        visitPsiFunctionCall(o);
    }

    public void visitGroupByStatement(@NotNull SoqlGroupByStatement o) {
        visitPsiElement(o);
    }

    public void visitHavingStatement(@NotNull SoqlHavingStatement o) {
        visitPsiElement(o);
    }

    public void visitHour(@NotNull SoqlHour o) {
        visitPsiElement(o);
    }

    public void visitInteger(@NotNull SoqlInteger o) {
        visitPsiElement(o);
    }

    public void visitLimitStatement(@NotNull SoqlLimitStatement o) {
        visitPsiElement(o);
    }

    public void visitMathOperator(@NotNull SoqlMathOperator o) {
        visitPsiElement(o);
    }

    public void visitMinute(@NotNull SoqlMinute o) {
        visitPsiElement(o);
    }

    public void visitMonth(@NotNull SoqlMonth o) {
        visitPsiElement(o);
    }

    public void visitNotExpression(@NotNull SoqlNotExpression o) {
        visitPsiElement(o);
    }

    public void visitNotIn(@NotNull SoqlNotIn o) {
        visitPsiElement(o);
    }

    public void visitNullsFirstOrLast(@NotNull SoqlNullsFirstOrLast o) {
        visitPsiElement(o);
    }

    public void visitNumber(@NotNull SoqlNumber o) {
        visitPsiElement(o);
    }

    public void visitNumberOfRows(@NotNull SoqlNumberOfRows o) {
        visitPsiElement(o);
    }

    public void visitNumberOfRowsToSkip(@NotNull SoqlNumberOfRowsToSkip o) {
        visitPsiElement(o);
    }

    public void visitOffsetStatement(@NotNull SoqlOffsetStatement o) {
        visitPsiElement(o);
    }

    public void visitOrExpression(@NotNull SoqlOrExpression o) {
        visitPsiElement(o);
    }

    public void visitOrderByStatement(@NotNull SoqlOrderByStatement o) {
        visitPsiElement(o);
    }

    public void visitOrderedField(@NotNull SoqlOrderedField o) {
        visitPsiElement(o);
    }

    public void visitParentAliasExpression(@NotNull SoqlParentAliasExpression o) {
        visitPsiElement(o);
    }

    /**
     * Passes through visitPsiQualifiedRef before reaching the generic handler.
     */
    public void visitQualifiedRef(@NotNull SoqlQualifiedRef o) {
        visitPsiQualifiedRef(o);
    }

    /**
     * Passes through visitPsiQuery, which gives query handling its own override point between this
     * method and visitPsiElement.
     */
    public void visitQuery(@NotNull SoqlQuery o) {
        visitPsiQuery(o);
    }

    /**
     * Passes through visitPsiReference before reaching the generic handler.
     */
    public void visitReference(@NotNull SoqlReference o) {
        visitPsiReference(o);
    }

    public void visitSecond(@NotNull SoqlSecond o) {
        visitPsiElement(o);
    }

    /**
     * Passes through visitPsiSelectStatement before reaching the generic handler.
     */
    public void visitSelectStatement(@NotNull SoqlSelectStatement o) {
        visitPsiSelectStatement(o);
    }

    public void visitSetExprValue(@NotNull SoqlSetExprValue o) {
        visitPsiElement(o);
    }

    public void visitSetExpression(@NotNull SoqlSetExpression o) {
        visitPsiElement(o);
    }

    public void visitSimpleExpression(@NotNull SoqlSimpleExpression o) {
        visitPsiElement(o);
    }

    /**
     * Shares visitPsiAlias with the function alias, so both alias kinds meet in one place.
     */
    public void visitSobjectOrFieldAlias(@NotNull SoqlSobjectOrFieldAlias o) {
        visitPsiAlias(o);
    }

    public void visitSubQuery(@NotNull SoqlSubQuery o) {
        visitPsiElement(o);
    }

    public void visitTypeOfElseStatement(@NotNull SoqlTypeOfElseStatement o) {
        visitPsiElement(o);
    }

    public void visitTypeOfField(@NotNull SoqlTypeOfField o) {
        visitPsiElement(o);
    }

    public void visitTypeOfStatement(@NotNull SoqlTypeOfStatement o) {
        visitPsiElement(o);
    }

    public void visitTypeOfWhenThenStatement(@NotNull SoqlTypeOfWhenThenStatement o) {
        visitPsiElement(o);
    }

    public void visitTzhour(@NotNull SoqlTzhour o) {
        visitPsiElement(o);
    }

    public void visitTzminute(@NotNull SoqlTzminute o) {
        visitPsiElement(o);
    }

    public void visitUpdateStatement(@NotNull SoqlUpdateStatement o) {
        visitPsiElement(o);
    }

    public void visitUpdateValue(@NotNull SoqlUpdateValue o) {
        visitPsiElement(o);
    }

    public void visitUsingScopeClause(@NotNull SoqlUsingScopeClause o) {
        visitPsiElement(o);
    }

    public void visitWhereStatement(@NotNull SoqlWhereStatement o) {
        visitPsiElement(o);
    }

    public void visitWithStatement(@NotNull SoqlWithStatement o) {
        visitPsiElement(o);
    }

    public void visitYear(@NotNull SoqlYear o) {
        visitPsiElement(o);
    }

    /**
     * Common step for both alias kinds. If an override here does not call super, aliases never
     * reach visitPsiElement or visitElement.
     */
    public void visitPsiAlias(@NotNull SoqlPsiAlias o) {
        visitPsiElement(o);
    }

    /**
     * Reached only from visitFunctionCall in this class, and it continues to visitPsiElement.
     */
    public void visitPsiFunctionCall(@NotNull SoqlPsiFunctionCall o) {
        visitPsiElement(o);
    }

    public void visitPsiQualifiedRef(@NotNull SoqlPsiQualifiedRef o) {
        visitPsiElement(o);
    }

    /**
     * Reached only from visitQuery, so each query node takes three hops before it reaches
     * visitElement.
     */
    public void visitPsiQuery(@NotNull SoqlPsiQuery o) {
        visitPsiElement(o);
    }

    public void visitPsiReference(@NotNull SoqlPsiReference o) {
        visitPsiElement(o);
    }

    /**
     * Reached only from visitSelectStatement. An override here that skips super hides select
     * statements from any generic visitPsiElement handler.
     */
    public void visitPsiSelectStatement(@NotNull SoqlPsiSelectStatement o) {
        visitPsiElement(o);
    }

    /**
     * Every chain in this class ends here, either directly or after a single visitPsi step, and
     * the node is then handed to the base visitElement. Overriding this method intercepts all node
     * types, unless a more specific override stops before calling super.
     */
    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
