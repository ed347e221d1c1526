/*
 * An Apex expression holding an embedded SOQL query. getSoqlQuery finds the direct SOQL injection
 * child, then searches that child's subtree for the query element.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.ApexPsiSoqlExpression;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.impl.ApexExpressionImpl;
import com.norvadex.gen.soql.psi.SoqlQuery;

import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiSoqlExpressionImpl extends ApexExpressionImpl implements ApexPsiSoqlExpression {
    public ApexPsiSoqlExpressionImpl(ASTNode node) {
        super(node);
    }

    @Override
    @Nullable
    public SoqlQuery getSoqlQuery() {
        PsiElement inj = findChildByType(ApexElementTypeHolder.SOQL_INJECTION);
        // Returns null when there is no injection child or when it contains no SoqlQuery.
        return inj == null ? null : PsiTreeUtil.findChildOfType(inj, SoqlQuery.class);
    }
}
