/*
 * Answers questions about a SELECT clause: whether it uses any alias, whether it calls an
 * aggregate function, and which call is a default COUNT. Both function checks work on
 * findAllFunctionCall, which gathers the function call of each selected field that has one. The
 * abstract list getters are supplied by a subclass.
 */
package com.norvadex.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.Condition;
import com.intellij.util.Function;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlFunctionAlias;
import com.norvadex.gen.soql.psi.SoqlFunctionCall;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.soql.psi.SoqlPsiSelectStatement;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlPsiSelectStatementImpl extends ASTWrapperPsiElement implements SoqlPsiSelectStatement {
    public SoqlPsiSelectStatementImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    public abstract List<SoqlField> getFieldList();

    @NotNull
    public abstract List<SoqlFunctionAlias> getFunctionAliasList();

    @NotNull
    public abstract List<SoqlSobjectOrFieldAlias> getSobjectOrFieldAliasList();

    @Override
    public boolean hasFieldAliasing() {
        // Either a function alias or an SObject-or-field alias counts as aliasing. Only when both
        // lists are empty is the result false.
        return getFunctionAliasList().size() != 0 || getSobjectOrFieldAliasList().size() != 0;
    }

    @Override
    public boolean isCallAggregateFunction() {
        return
            ContainerUtil.exists(findAllFunctionCall(), new Condition<SoqlFunctionCall>() {
                @Override
                public boolean value(SoqlFunctionCall soqlFunctionCall) {
                    return soqlFunctionCall.isAggregateFunctionCall();
                }
            });
    }

    @Nullable
    @Override
    public SoqlFunctionCall findDefaultCountCall() {
        return
            ContainerUtil.find(findAllFunctionCall(), new Condition<SoqlFunctionCall>() {
                @Override
                public boolean value(SoqlFunctionCall soqlFunctionCall) {
                    return soqlFunctionCall.isDefaultCountCall();
                }
            });
    }

    @NotNull
    private Collection<SoqlFunctionCall> findAllFunctionCall() {
        //noinspection unchecked
        return ContainerUtil.mapNotNull(getFieldList(), new Function<SoqlField, SoqlFunctionCall>() {
            @Override
            public SoqlFunctionCall fun(SoqlField soqlField) {
                return soqlField.getFunctionCall();
            }
        });
    }
}
