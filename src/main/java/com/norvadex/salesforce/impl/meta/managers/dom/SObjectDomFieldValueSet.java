package com.norvadex.salesforce.impl.meta.managers.dom;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.SubTag;

/**
 * The valueSet tag of a picklist field: either the name of a global value set or a local definition.
 */
public interface SObjectDomFieldValueSet extends DomElement {
  /**
   * Names a global value set; the picklist's values are then kept in that set's own file.
   */
  @SubTag("valueSetName")
  GenericDomValue<String> getValueSetName();

  @SubTag("valueSetDefinition")
  SObjectDomValueDefinition getValueSetDefinition();
}
