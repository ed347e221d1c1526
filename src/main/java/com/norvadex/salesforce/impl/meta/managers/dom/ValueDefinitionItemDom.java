package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * One picklist value: a value tag of a field's value set, a customValue tag of a global value set,
 * or a values tag of a record type's picklist values.
 */
public interface ValueDefinitionItemDom extends DomElement {
  @SubTag("fullName")
  GenericDomValue<String> getFullName();

  @SubTag("label")
  GenericDomValue<String> getLabel();

  /**
   * A missing default tag gives a null value; treat null as not default.
   */
  @SubTag("default")
  GenericDomValue<Boolean> isDefault();
}
