/*
 * A literal member, owned by a type and carrying its own type.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaTypedElement;

public interface MetaApexLiteral extends MetaApexMember, MetaTypedElement {
}
