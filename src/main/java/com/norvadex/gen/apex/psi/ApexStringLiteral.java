/*
 * String literal node that declares no members beyond those of ApexPsiStringLiteral.
 */
package com.norvadex.gen.apex.psi;

import com.norvadex.apex.psi.ApexPsiStringLiteral;

public interface ApexStringLiteral extends ApexPsiStringLiteral {

}
