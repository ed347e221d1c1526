/*
 * Gives an SObject-or-field alias its type reference, which is the qualified reference the alias
 * names, so callers of getTypeRef resolve through that reference.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.soql.psi.SoqlPsiQualifiedRef;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlPsiSobjectOrFieldAliasImpl extends SoqlPsiAliasImpl {
    public SoqlPsiSobjectOrFieldAliasImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public abstract SoqlQualifiedRef getSobjectOrFieldRef();

    @NotNull
    @Override
    public SoqlPsiQualifiedRef getTypeRef() {
        return getSobjectOrFieldRef();
    }
}
