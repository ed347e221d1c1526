/*
 * Names an alias element that owns a name identifier and is typed by an SObject through a SOQL
 * qualified reference.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.PsiNameIdentifierOwner;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.sf.lang.SFPsiTypedElement;

public interface SoqlPsiAlias extends PsiNameIdentifierOwner, SFPsiTypedElement<ApexPsiSObject, SoqlPsiQualifiedRef> {
}
