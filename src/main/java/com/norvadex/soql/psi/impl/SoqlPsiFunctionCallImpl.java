/*
 * Answers the function call checks by first resolving the call's qualified reference to an Apex
 * method declaration. It then adapts that declaration through the project's
 * ApexPsiMetaAdapterManager and asks the project's SoqlSpecificManager about the result. If the
 * reference does not resolve to a method, both checks are false.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.salesforce.client.impl.SoqlSpecificManager;
import com.norvadex.soql.psi.SoqlPsiFunctionCall;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlPsiFunctionCallImpl extends ASTWrapperPsiElement implements SoqlPsiFunctionCall {
    public SoqlPsiFunctionCallImpl(@NotNull final ASTNode node) {
        super(node);
    }

    @Override
    public boolean isDefaultCountCall() {
        ApexPsiMethodDeclaration decl = getQualifiedRef().resolveToElementOfType(ApexPsiMethodDeclaration.class);
        // Compares with ==, so the call counts as the default count only when adoptMethod returns
        // the very object that DEFAULT_COUNT() returns, not an equal copy.
        return decl != null && getSoqlManager().DEFAULT_COUNT() == getMetaAdapter().adoptMethod(decl);
    }

    @Override
    public boolean isAggregateFunctionCall() {
        ApexPsiMethodDeclaration decl = getQualifiedRef().resolveToElementOfType(ApexPsiMethodDeclaration.class);
        return decl != null && getSoqlManager().isAggregateFunction(getMetaAdapter().adoptMethod(decl));
    }

    @NotNull
    private SoqlSpecificManager getSoqlManager() {
        // Both managers are looked up from this element's project on every call rather than held
        // in a field.
        return SoqlSpecificManager.getInstance(getProject());
    }

    @NotNull
    private ApexPsiMetaAdapterManager getMetaAdapter() {
        return ApexPsiMetaAdapterManager.getInstance(getProject());
    }

    @NotNull
    public abstract SoqlQualifiedRef getQualifiedRef();
}
