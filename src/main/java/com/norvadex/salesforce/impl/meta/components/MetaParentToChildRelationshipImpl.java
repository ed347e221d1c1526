/*
 * Represents a parent-to-child relationship whose Apex type wraps the child type in a list; for
 * example, "Contact" gives the Apex type "List<Contact>" and the SOQL type "Contact".
 */
package com.norvadex.salesforce.impl.meta.components;

import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

public class MetaParentToChildRelationshipImpl
    extends MetaSObjectRelationshipBase
    implements MetaSObjectRelationship
{
    public MetaParentToChildRelationshipImpl() {
        this(null, null);
    }

    public MetaParentToChildRelationshipImpl(String name, String apiRelationshipType) {
        super(name, "List<" + apiRelationshipType + ">", apiRelationshipType);
    }
}
