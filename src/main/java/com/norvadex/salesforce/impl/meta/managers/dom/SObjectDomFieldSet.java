package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * One fieldSets tag of an SObject definition file.
 */
public interface SObjectDomFieldSet extends DomElement {
  /**
   * Only the name is read; the fields the set lists are not modelled.
   */
  @SubTag("fullName")
  GenericDomValue<String> getFullName();
}
