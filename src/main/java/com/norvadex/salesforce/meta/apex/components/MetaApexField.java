/*
 * A field: a member owned by a type that also carries its own type.
 */
package com.norvadex.salesforce.meta.apex.components;

import com.norvadex.salesforce.meta.apex.MetaTypedElement;

public interface MetaApexField extends MetaApexMember, MetaTypedElement {

}
