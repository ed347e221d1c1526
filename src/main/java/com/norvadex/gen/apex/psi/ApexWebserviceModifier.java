/*
 * PSI type for a webservice modifier node; it adds nothing to PsiElement.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

public interface ApexWebserviceModifier extends PsiElement {

}
