/*
 * SOQL expression node typed as both ApexExpression and ApexPsiSoqlExpression.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiSoqlExpression;

public interface ApexSoqlExpression extends ApexExpression, ApexPsiSoqlExpression {

}
