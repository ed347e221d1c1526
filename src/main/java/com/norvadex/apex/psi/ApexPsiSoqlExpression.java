package com.norvadex.apex.psi;

import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.soql.psi.SoqlQuery;

import org.jetbrains.annotations.Nullable;

/**
 * Apex expression that embeds a SOQL query.
 */
public interface ApexPsiSoqlExpression extends ApexExpression {

    /**
     * @return PSI representation of the query or null if the query is invalid (can`t resolve symbol etc.).
     */
    @Nullable
    SoqlQuery getSoqlQuery();
}
