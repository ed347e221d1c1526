/*
 * Types an alias that is attached to a function call by that call's own qualified reference.
 * Subclasses only have to say which call it is.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.soql.psi.SoqlPsiQualifiedRef;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlPsiFunctionAliasImpl extends SoqlPsiAliasImpl {
    public SoqlPsiFunctionAliasImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    @NotNull
    public final SoqlPsiQualifiedRef getTypeRef() {
        // This method is final, so every function alias takes its type from getFunctionCall and
        // cannot choose another reference.
        return getFunctionCall().getQualifiedRef();
    }

    @NotNull
    public abstract SoqlFunctionCall getFunctionCall();
}
