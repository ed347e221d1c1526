/*
 * Combines a typed element with a modifier-list owner and adds no members.
 */
package com.norvadex.apex.psi;

import com.norvadex.apex.psi.owner.ApexModifierListOwner;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;

public interface ApexPsiVariable extends ApexPsiTypedElement, ApexModifierListOwner {


}
