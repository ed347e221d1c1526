package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.SubTagList;

import java.util.List;

/**
 * The valueSetDefinition tag of a picklist field: its values.
 */
public interface SObjectDomValueDefinition extends DomElement {
  /**
   * A field's own definition uses value tags; global value sets use customValue.
   */
  @SubTagList("value")
  List<ValueDefinitionItemDom> getValueDefinitions();
}
