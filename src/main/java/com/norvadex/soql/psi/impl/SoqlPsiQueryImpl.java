/*
 * Finds the SObject a query reads from by resolving the type reference in its FROM clause.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.psi.SoqlPsiQualifiedRef;
import com.norvadex.soql.psi.SoqlPsiQuery;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlPsiQueryImpl extends ASTWrapperPsiElement implements SoqlPsiQuery {
    public SoqlPsiQueryImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    public abstract SoqlFromStatement getFromStatement();

    @Nullable
    @Override
    public ApexPsiSObject getSourceSObject() {
        SoqlFromStatement from = getFromStatement();
        if (from == null) return null;
        SoqlPsiAlias alias = from.getAlias();
        // If the FROM clause has an alias, the alias's type reference is used; otherwise the
        // clause's own qualified reference is used. A missing FROM clause or reference gives null.
        SoqlPsiQualifiedRef ref = alias != null ? alias.getTypeRef() : from.getQualifiedRef();
        return ref != null ? ref.resolveType() : null;
    }
}
