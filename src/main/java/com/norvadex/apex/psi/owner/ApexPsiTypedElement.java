/*
 * Binds the shared typed-element contract to Apex type declarations and Apex type references,
 * adding no members.
 */
package com.norvadex.apex.psi.owner;

import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.sf.lang.SFPsiTypedElement;

public interface ApexPsiTypedElement extends SFPsiTypedElement<ApexPsiTypeDeclaration, ApexPsiTypeRef> {
}
