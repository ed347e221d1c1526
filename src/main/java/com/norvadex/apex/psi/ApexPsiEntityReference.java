/*
 * Narrows ApexPsiReference to entity references without adding any methods.
 */
package com.norvadex.apex.psi;

public interface ApexPsiEntityReference extends ApexPsiReference {
}
