package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * One fields tag of an SObject definition file.
 */
public interface SObjectDomField extends DomElement {
  /**
   * The field's API name as it is written in the file.
   */
  @SubTag("fullName")
  GenericDomValue<String> getFullName();

  /**
   * The Metadata API field type, e.g. Text, Picklist, Lookup or MasterDetail.
   */
  @SubTag("type")
  GenericDomValue<String> getType();

  @SubTag("relationshipName")
  GenericDomValue<String> getRelationshipName();

  /**
   * The SObject a lookup or master-detail field points to.
   */
  @SubTag("referenceTo")
  GenericDomValue<String> getRelationshipType();

  /**
   * A missing required tag gives a null value rather than false.
   */
  @SubTag("required")
  GenericDomValue<Boolean> isRequired();

  @SubTag("valueSet")
  SObjectDomFieldValueSet getValueSet();
}
