/*
 * Models a child-to-parent SObject relationship, passing the given SObject type twice to the base
 * constructor so both type arguments name the same object.
 */
package com.norvadex.salesforce.impl.meta.components;

import com.norvadex.salesforce.meta.apex.components.MetaSObjectRelationship;

public class MetaChildToParentRelationshipImpl
  extends MetaSObjectRelationshipBase
  implements MetaSObjectRelationship {

  public MetaChildToParentRelationshipImpl() {
    this(null, null);
  }

  public MetaChildToParentRelationshipImpl(String name, String sObjectType) {
    super(name, sObjectType, sObjectType);
  }
}
