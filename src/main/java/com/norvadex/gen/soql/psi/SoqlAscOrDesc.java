/*
 * Marker node for sort direction; it declares no accessors.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

public interface SoqlAscOrDesc extends PsiElement {

}
